/*
 * Mutable pair of a username and a password; the no-argument constructor sets both to empty
 * strings instead of null.
 */
package com.talrovel.accuroam;

public class UsernamePassword {
    public String username;
    public String password;
    public UsernamePassword() {
        this.username = "";
        this.password = "";
    }
    public UsernamePassword(String aU, String aP) {
        this.username = aU;
        this.password = aP;
    }
}
