/*
 * Wraps an SSLSocketFactory built from the given trust managers. Every socket it creates enables
 * only those TlsConfig protocols and cipher suites that the platform also supports. The
 * constructor computes both enabled arrays once. Each createSocket overload lets the delegate
 * create the socket and then passes it through applyTlsSettings. Both cipher-suite queries report
 * the filtered set instead of the delegate's.
 */
package app.links;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.extensions.LogHelper;

class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    private String[] enabledProtocols;
    private String[] enabledCipherSuites;

    /**
     * With null key managers no client certificate is offered. A null SecureRandom lets the
     * context use its default source.
     */
    TlsSocketFactory(TrustManager[] x509TrustManagers, TlsConfig config) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, x509TrustManagers, null);
        delegate = context.getSocketFactory();
        SSLSocket defaultSSLSocket = null;
        try {
            // An unconnected socket from the platform default factory is created only to read
            // which protocols the device supports.
            defaultSSLSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        } catch (IOException e) {
            LogHelper.logMessage("TlsSocketFactory", "Failed to create default socket: " + e.getMessage());
        }

        if(defaultSSLSocket != null) {
            /*
             * Only enable the configured protocols that the default socket supports.
            */
            ArrayList<String> defaultSupportedProtocols = new ArrayList<String>(Arrays.asList(defaultSSLSocket.getSupportedProtocols()));
            ArrayList<String> allowedProtocols = config.getProtocols();
            // retainAll keeps the config's order and modifies the config's own list. Example:
            // configured TLSv1.1, TLSv1.2, TLSv1.3 against supported TLSv1, TLSv1.1, TLSv1.2 gives
            // TLSv1.1, TLSv1.2.
            allowedProtocols.retainAll(defaultSupportedProtocols);
            enabledProtocols = allowedProtocols.toArray(new String[0]);
        } else {
            // Without the probe socket, the configured protocols are enabled unfiltered.
            // setEnabledProtocols throws IllegalArgumentException if any of them is unsupported.
            enabledProtocols = config.getProtocols().toArray(new String[0]);
        }

        /*
         * Only enable the configured cipher suites that the delegate supports.
         */
        ArrayList<String> delegateSupportedCipherSuites = new ArrayList<String>(Arrays.asList(delegate.getSupportedCipherSuites()));
        ArrayList<String> allowedCipherSuitesTmp = config.getCipherSuites();
        allowedCipherSuitesTmp.retainAll(delegateSupportedCipherSuites);
        enabledCipherSuites = allowedCipherSuitesTmp.toArray(new String[0]);
    }

    /**
     * A socket that is not an SSLSocket is returned untouched. An SSLSocket gets both enabled
     * arrays, so the restriction applies to the handshake that follows.
     */
    private Socket applyTlsSettings(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(enabledProtocols);
            sslSocket.setEnabledCipherSuites(enabledCipherSuites);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return applyTlsSettings(delegate.createSocket(socket, host, port, autoClose));
    }

    /**
     * Reporting the filtered suites here means callers that read this array see only suites that
     * will actually be enabled.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return enabledCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return enabledCipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyTlsSettings(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyTlsSettings(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyTlsSettings(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyTlsSettings(delegate.createSocket(address, port, localAddress, localPort));
    }

}
