/*
 * Stand-in for the BP2 update server (see the project README): Apache FtpServer with explicit TLS
 * (AUTH TLS, what commons-net's FTPSClient speaks), a self-signed key made by keytool at start, and
 * the user and folder of the APK registry entry, serving the update file shipped in bp2/update.
 */
package com.norlatra.bp2stub;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

final class FtpsUpdateServer {

    private final FtpServer server;

    /**
     * @param updateFile the file named by the registry entry, copied into the user's folder.
     */
    FtpsUpdateServer(String host, int port, String username, String password, String ftpPath,
                     String fileName, InputStream updateFile) throws IOException, FtpException, InterruptedException {
        Path root = Files.createTempDirectory("bp2-ftps");
        Path folder = root.resolve(ftpPath.replaceFirst("^/+", ""));
        Files.createDirectories(folder);
        Files.copy(updateFile, folder.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);

        String keyPassword = UUID.randomUUID().toString();
        File keyStore = root.resolve("bp2-ftps.jks").toFile();
        // A new self-signed 2048-bit RSA key for CN=host is made at every start and is valid for
        // seven days.
        makeSelfSignedKey(keyStore, keyPassword, host);

        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keyStore);
        ssl.setKeystorePassword(keyPassword);
        ssl.setKeyPassword(keyPassword);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(host);
        listener.setPort(port);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        // Explicit TLS: clients connect with plain FTP on this port and switch with AUTH TLS.
        listener.setImplicitSsl(false);

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(username);
        user.setPassword(password);
        // The home is the temp root, so ftpPath is resolved beneath it.
        user.setHomeDirectory(root.toString());
        users.save(user);

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    private static void makeSelfSignedKey(File keyStore, String password, String host) throws IOException, InterruptedException {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "bp2", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "7", "-dname", "CN=" + host, "-storetype", "JKS", "-keystore", keyStore.getPath(),
                "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    int openConnections() {
        return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
    }

    void stop() {
        server.stop();
    }
}
