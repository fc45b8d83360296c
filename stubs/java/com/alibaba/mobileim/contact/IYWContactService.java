// Stand-in for the Alibaba IM SDK's contact service.
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    void notifyContactProfileUpdate(String userId, String appKey);
}
