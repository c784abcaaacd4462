// Stand-in replacement for the QQ SDK com.tencent.tauth.UiError: used as a type only.
package com.tencent.tauth;

public class UiError {
}
