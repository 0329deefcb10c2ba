package com.sollevel.constants;

// Enum for auth types
// 							 0            1        2      3     4   5   6   7     8
public enum EnumAuthenticationMethod {Unknown, Other, FHIS, GIS, DS, GC, CG, OCR, CUSTOM,

 /**
  * X8021 takes ordinal 9, after CUSTOM, continuing the numbering listed above.
  */
 X8021
}
