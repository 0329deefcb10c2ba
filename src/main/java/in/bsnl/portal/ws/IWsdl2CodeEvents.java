/*
 * Callbacks a service raises around a request: start, end, a named result, or a failure.
 */
package in.bsnl.portal.ws;

public interface IWsdl2CodeEvents {

    public void Wsdl2CodeFinished(String methodName, Object data);
    public void Wsdl2CodeFinishedWithException(Exception ex);
    public void Wsdl2CodeEndedRequest();
    public void Wsdl2CodeStartedRequest();
}
