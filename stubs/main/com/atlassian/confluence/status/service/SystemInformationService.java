// Stand-in for Confluence's system information service: only what the plugin calls.
package com.atlassian.confluence.status.service;

import com.atlassian.confluence.status.service.systeminfo.ConfluenceInfo;

public interface SystemInformationService
{
    ConfluenceInfo getConfluenceInfo();
}
