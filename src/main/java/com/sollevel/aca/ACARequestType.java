package com.sollevel.aca;

/**
 * Kind of ACA request; its ordinal is the request id.
 */
public enum ACARequestType {
    Undefined, AcaCredRequest, AcaCredReissueRequest, SendEmail, RsUserRetry
}
