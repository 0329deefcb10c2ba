package com.sollevel.constants;

/*
 * Why a Wi-Fi association failed
 */
public enum EnumAssociationFailReason {
    ASSOCIATION_FAILED, WIFI_KEY_INVALID, FAILED_TO_OBTAIN_IP, EAP_AUTHENTICATION_FAILURE, EAP_CERTIFICATE_FAILURE
}
