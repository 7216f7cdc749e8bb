// Stand-in for Confluence's user type: only what the plugin and its tests call.
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;

public interface ConfluenceUser
{
    UserKey getKey();
}
