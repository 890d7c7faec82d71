/*
 * Holds one NTRIP or DIP connection entry as a plain mutable bean: a display name, host, port,
 * mount-point choice and table, login, a status text, a position, a random number and a GGA
 * string. Each field is read and written through its own getter and setter, and no setter checks
 * or converts its value. Every String field therefore starts as null and both int fields as 0
 * until a caller sets them.
 */
package com.dalvazo.gnsssurveyor.model;

public class PGGNtripDipModel {
    private String name;
    private String ip_domain_name;
    private int network_datamode;
    /**
     * The port is kept as text rather than a number, so a caller that opens a socket must parse it
     * and deal with empty or non-numeric values itself.
     */
    private String port, ntrip_dip_type;
    private String connection_status;
    private int random_number;
    /**
     * Latitude and longitude are text too, so no range check happens here; the GGA field holds
     * whatever text the caller stores.
     */
    private String latitude, longitude, ntrip_selected_server_gga;

    public int getNetwork_datamode() {
        return network_datamode;
    }

    public void setNetwork_datamode(int network_datamode) {
        this.network_datamode = network_datamode;
    }

    public String getNtrip_dip_type() {
        return ntrip_dip_type;
    }

    public void setNtrip_dip_type(String ntrip_dip_type) {
        this.ntrip_dip_type = ntrip_dip_type;
    }

    /**
     * The selected mount point and the mount-point table are separate fields, and nothing here
     * keeps the selection consistent with the table, so callers must update both.
     */
    private String mount_point_select_value;
    private String mount_point_table;
    private String username;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp_domain_name() {
        return ip_domain_name;
    }

    public void setIp_domain_name(String ip_domain_name) {
        this.ip_domain_name = ip_domain_name;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMount_point_table() {
        return mount_point_table;
    }

    public void setMount_point_table(String mount_point_table) {
        this.mount_point_table = mount_point_table;
    }

    public String getMount_point_select_value() {
        return mount_point_select_value;
    }

    public void setMount_point_select_value(String mount_point_select_value) {
        this.mount_point_select_value = mount_point_select_value;
    }

    public String getConnection_status() {
        return connection_status;
    }

    public void setConnection_status(String connection_status) {
        this.connection_status = connection_status;
    }


    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getRandom_number() {
        return random_number;
    }

    public void setRandom_number(int random_number) {
        this.random_number = random_number;
    }

    public String getNtrip_selected_server_gga() {
        return ntrip_selected_server_gga;
    }

    public void setNtrip_selected_server_gga(String ntrip_selected_server_gga) {
        this.ntrip_selected_server_gga = ntrip_selected_server_gga;
    }
}
