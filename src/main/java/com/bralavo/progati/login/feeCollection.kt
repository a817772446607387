package com.bralavo.progati.login

/**
 * The selected child's fee receipts (ParentStudentFeeStatus's Receipt tile): the paid receipts
 * alone, each opening Reciept, whose back returns here.
 */
class feeCollection : fee() {
    override val showsDue = false
    override val screenTitle = "Fee Receipt"
}
