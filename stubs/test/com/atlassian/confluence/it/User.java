// Stand-in for Confluence's acceptance-test users: a name and password, or none for anonymous.
package com.atlassian.confluence.it;

public class User
{
    public static final User ANONYMOUS = new User(null, null);
    public static final User TEST = new User("test", "test");

    private final String username;
    private final String password;

    private User(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
