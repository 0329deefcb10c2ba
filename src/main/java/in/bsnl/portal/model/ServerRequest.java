/*
 * Bundles an Authenticate part and a Device_Details part into one request object; both stay null
 * until set, and the getters return the same instances that were set.
 */
package in.bsnl.portal.model;

public class ServerRequest
{
    private Authenticate authenticate;
    private Device_Details device;

    public Device_Details getDevice() {
        return device;
    }

    public void setDevice(Device_Details device)
    {
        this.device = device;
    }

    public Authenticate getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(Authenticate authenticate)
    {
        this.authenticate = authenticate;
    }
}
