package com.peltavio.feesMultiple.models;

/**
 * A fee book (fee template) of a student, as the fee-book list gives it.
 */
public class FeeBook {
}
