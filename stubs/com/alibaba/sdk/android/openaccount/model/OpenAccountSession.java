/* Stand-in for the vendor account SDK's session handed to LoginCallback.onSuccess. */
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {
}
