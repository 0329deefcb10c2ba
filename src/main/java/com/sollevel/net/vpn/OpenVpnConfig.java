/*
 * Assembles an OpenVPN client configuration as one newline-separated block of text. A caller
 * creates a Builder with the server host, adds the environment value and the inline CA, key and
 * certificate, then calls build and getConfig. The fixed directives live in public instance
 * fields, so a caller can change them on a built object before getConfig reads them. getConfig
 * appends the fixed lines and the builder-supplied lines in a set order and ends every line with a
 * newline.
 */
package com.sollevel.net.vpn;

/**
 * Description: This builds the OpenVPN's configuration string.
 * 
 */

public class OpenVpnConfig
{
	/**
	 * The trailing unix flag makes OpenVPN treat the path as a Unix domain socket for its
	 * management interface rather than a TCP host.
	 */
	public String MANAGEMENT = ("management /data/data/com.iPass.OpenMobile/cache/mgmtsocket" + " unix"); //$NON-NLS-1$
	public String MANAGEMENT_CLIENT = "management-client"; //$NON-NLS-1$
	public String MANAGEMENT_QUERY_PASSWORDS = "management-query-passwords"; //$NON-NLS-1$
	public String MANAGEMENT_HOLD = "management-hold"; //$NON-NLS-1$
	public String FORMAT_SETENV = "setenv IV_GUI_VER com.iPass.OpenMobile %s"; //$NON-NLS-1$
	public String MACHINE_READABLE_OUTPUT = "machine-readable-output"; //$NON-NLS-1$
	public String IFCONFIG_NOWARN = "ifconfig-nowarn"; //$NON-NLS-1$
	public String CLIENT = "client"; //$NON-NLS-1$
	public String VERB = "verb 4"; //$NON-NLS-1$
	public String CONNECT_RETRY_MAX = "connect-retry-max 5"; //$NON-NLS-1$
	public String CONNECT_RETRY = "connect-retry 5"; //$NON-NLS-1$
	public String RESOLVE_RETRY = "resolv-retry 60"; //$NON-NLS-1$
	public String DEV_TUN = "dev tun"; //$NON-NLS-1$
	public String COMPRESSION_LZO = "comp-lzo"; //$NON-NLS-1$
	public String REMOTE_CERT_TLS = "remote-cert-tls server"; //$NON-NLS-1$
	public String MANAGEMENT_QUERY_PROXY = "management-query-proxy"; //$NON-NLS-1$
	
	private String mSetEnv;
	private String mHost;
	private String mCertificateAuthority;
	private String mPrivateKey;
	private String mInlineCert;
	
	/**
	 * Copies the builder's already formatted lines, so the config holds no reference to the
	 * builder.
	 */
	private OpenVpnConfig(Builder build)
	{
		mSetEnv = build.mSetEnv;
		mHost = build.mHost;
		mCertificateAuthority = build.mCertificateAuthority;
		mPrivateKey = build.mPrivateKey;
		mInlineCert = build.mInlineCert;
	}
	
	/**
	 * The host, CA, key and certificate lines sit between the tun device line and comp-lzo, and
	 * each inline block already carries its own inner newlines.
	 */
	public String getConfig()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(MANAGEMENT).append("\n"); //$NON-NLS-1$
		sb.append(MANAGEMENT_CLIENT).append("\n"); //$NON-NLS-1$
		sb.append(MANAGEMENT_QUERY_PASSWORDS).append("\n"); //$NON-NLS-1$
		sb.append(MANAGEMENT_HOLD).append("\n"); //$NON-NLS-1$
		sb.append(mSetEnv).append("\n"); //$NON-NLS-1$
		sb.append(MACHINE_READABLE_OUTPUT).append("\n"); //$NON-NLS-1$
		sb.append(IFCONFIG_NOWARN).append("\n"); //$NON-NLS-1$
		sb.append(CLIENT).append("\n"); //$NON-NLS-1$
		sb.append(VERB).append("\n"); //$NON-NLS-1$
		sb.append(CONNECT_RETRY_MAX).append("\n"); //$NON-NLS-1$
		sb.append(CONNECT_RETRY).append("\n"); //$NON-NLS-1$
		sb.append(RESOLVE_RETRY).append("\n"); //$NON-NLS-1$
		sb.append(DEV_TUN).append("\n"); //$NON-NLS-1$
		sb.append(mHost).append("\n"); //$NON-NLS-1$
		sb.append(mCertificateAuthority).append("\n"); //$NON-NLS-1$
		sb.append(mPrivateKey).append("\n"); //$NON-NLS-1$
		sb.append(mInlineCert).append("\n"); //$NON-NLS-1$
		sb.append(COMPRESSION_LZO).append("\n"); //$NON-NLS-1$
		sb.append(REMOTE_CERT_TLS).append("\n"); //$NON-NLS-1$
		sb.append(MANAGEMENT_QUERY_PROXY).append("\n"); //$NON-NLS-1$
		return sb.toString();
	}
	
	public static class Builder 
	{
		/**
		 * These templates are filled in with String.format by the constructor and by setEnv; a
		 * second setEnv call finds no %s left, so the first value stays in place.
		 */
		private String mSetEnv = "setenv %s"; //$NON-NLS-1$
		private String mHost = "remote %s 1194 udp"; //$NON-NLS-1$
		private String mCertificateAuthority;
		private String mPrivateKey;
		private String mInlineCert;

		/**
		 * Example: host h gives the line remote h 1194 udp.
		 */
		public Builder(String host)
		{
			mHost = String.format(mHost, host);
		}
		
		public Builder setEnv(String env)
		{
			mSetEnv = String.format(mSetEnv, env);
			return this;
		}

		public Builder inlineCertificateAuthority(String authority)
		{
			// Wraps the PEM text in OpenVPN inline tags; for example, authority A becomes the
			// three lines <ca>, A and </ca>.
			mCertificateAuthority = "<ca>\n" + authority + "\n</ca>"; //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}

		public Builder inlinePrivateKey(String key)
		{
			mPrivateKey = "<key>\n" + key + "\n</key>"; //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}

		public Builder inlineCertificate(String cert)
		{			
			mInlineCert = "<cert>\n" + cert + "\n</cert>"; //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}
					
		public OpenVpnConfig build()
		{
			return new OpenVpnConfig(this);
		}
	}
}
