package com.solbetro.roprocam.vo;

/**
 * An entry of the player's side bars.
 */
public class LeftBarItemInfo {
}
