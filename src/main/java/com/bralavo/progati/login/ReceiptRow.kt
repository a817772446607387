package com.bralavo.progati.login

/**
 * One line of a receipt. Current fees (mode 0) use the 4-value form: name, amount, discount,
 * paid. Previous dues (mode 2) add the earlier payment: name, amount, discount, previousPaid,
 * paid. Fines (mode 1) are fine name, days, fine amount, discount, paid.
 */
class ReceiptRow(val name: String, val amount: String, val discount: String, val previousPaid: String, val paid: String) {
    constructor(name: String, amount: String, discount: String, paid: String) : this(name, amount, discount, "", paid)
}
