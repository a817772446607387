package com.bralavo.progati.login;

/**
 * A new, empty drawing board, opened by P_Board's button: the same board, started afresh.
 */
public class new_p_board extends P_Board {
}
