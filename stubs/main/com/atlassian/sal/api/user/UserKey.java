// Stand-in for SAL's user key: a user's key built from a string, and read back as one.
package com.atlassian.sal.api.user;

public final class UserKey
{
    private final String userKey;

    public UserKey(String userKey)
    {
        this.userKey = userKey;
    }

    public String getStringValue()
    {
        return userKey;
    }
}
