package com.sollevel.sqm;

/**
 * Result of writing an SQM record or setting one of its attributes.
 */
public enum SQM_ERR_CODE
{
	ERR_SUCCESS, ERR_FAIL, ERR_FAIL_INVALID_INPUT_PARAMS
}
