/*
 * Three plain constants naming advertising modes, with no fields or methods.
 */
package com.prisanex.andros.metronome;

public enum EModePub {
  BANDEAU_CONTINUE,
  RECHARGE_RECOMPENSE,
  NO_PUB_APPLI_PAYE
}
