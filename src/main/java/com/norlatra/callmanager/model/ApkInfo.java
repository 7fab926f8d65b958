/*
 * Holds an APK's version and name with FTP host, port, credentials and path; it is built only via
 * the Lombok builder and has no setters.
 */
package com.norlatra.callmanager.model;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class ApkInfo {
    private String apkVersion;
    private String apkName;
    private String host;
    private String port;
    private String username;
    private String password;
    private String ftpPath;
}
