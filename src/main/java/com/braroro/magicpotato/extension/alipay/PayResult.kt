package com.braroro.magicpotato.extension.alipay

/**
 * The result map of PayTask.payV2; resultStatus is "9000" on success.
 */
class PayResult(result: Map<String, String>) {
    val resultStatus: String = result["resultStatus"] ?: ""
}
