// Stand-in for the QQ SDK's UiError: why a QQ operation failed (the type of IUiListener.onError's
// argument). The stand-in's shares never fail, so none is ever made.
package com.tencent.tauth;

public class UiError {
}
