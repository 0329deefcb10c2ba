package in.bsnl.portal.ws;

/**
 * Enums shared by the generated SOAP clients of this package.
 */
public class WS_Enums {

    public enum SoapProtocolVersion {
        Default,
        Soap11,
        Soap12
    }
}
