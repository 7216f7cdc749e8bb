// Stand-in for Confluence's own information: only its installation date is read.
package com.atlassian.confluence.status.service.systeminfo;

import java.util.Date;

public interface ConfluenceInfo
{
    Date getInstallationDate();
}
