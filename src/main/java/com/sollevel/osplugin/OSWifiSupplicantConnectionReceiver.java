package com.sollevel.osplugin;

/**
 * Supplicant connection changes: logged.
 */
class OSWifiSupplicantConnectionReceiver extends OSEventReceiver
{
}
