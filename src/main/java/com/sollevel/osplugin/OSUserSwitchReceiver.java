package com.sollevel.osplugin;

/**
 * User switches (background/foreground): logged.
 */
class OSUserSwitchReceiver extends OSEventReceiver
{
}
