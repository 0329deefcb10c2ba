package com.sollevel.auth.gis;

/**
 * Interface to allow the consumers to 
 * say their captcha session has expired
 * and reset their captcha related objects
 */
public interface ICaptchaAuthenticator  extends IGisAuthenticator
{
	  /**
	   * Also brings the whole IGisAuthenticator contract, which this interface extends.
	   */
	  public void resetCaptchaTimeOut();

}
