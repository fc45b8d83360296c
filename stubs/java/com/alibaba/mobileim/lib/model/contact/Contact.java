// Stand-in for the Alibaba IM SDK's stored contact (the app only receives it).
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
