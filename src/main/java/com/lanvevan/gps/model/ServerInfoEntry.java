package com.lanvevan.gps.model;

/**
 * myProviderInfo: the service provider's portrait URL and contact details, in the same record
 * shape as myprofile.
 */
public class ServerInfoEntry extends UserInfoEntry {
}
