// Stand-in for the maker's URS sign-in SDK (not served): a one-pass ticket issued for the SIM's number.
package com.netease.loginapi.expose;

public class OnePassLoginTicket {
    private final String ticket;

    public OnePassLoginTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}
