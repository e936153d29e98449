// Stand-in for PayU's NFC helper com.payu.nfc.utils.AtrUtils: BackgroundTask only names it as its
// logger class.
package com.payu.nfc.utils;

public class AtrUtils {
}
