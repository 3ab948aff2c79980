package renmeRel;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ApiConnector {
	
	//base address of the invoicing server's API, from the system property api.url
	public static String GetApiUrl(){
		
		return System.getProperty("api.url", "https://10.3.50.38:8443/api/v1");
		
	}
	
	//socket factory that accepts any server certificate
	public static SSLSocketFactory GetIgnoreCertificateSSLSocketFactory() throws Exception {
		
		TrustManager[] trustAllCertificates = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			public void checkClientTrusted(X509Certificate[] certificates, String authType) { }
			public void checkServerTrusted(X509Certificate[] certificates, String authType) { }
		} };
		
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustAllCertificates, null);
		return sslContext.getSocketFactory();
		
	}
	
	//hostname verifier that accepts any host
	public static HostnameVerifier getHostNameVerifier(){
		
		return (hostname, session) -> true;
		
	}

}
