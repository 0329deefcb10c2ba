/*
 * Names the two SSID categories, each with a label, and maps a label or its first letter back to a
 * constant; getAllowedTypes filters the categories through isAllowed.
 */
package com.talrovel.accuroam.model.whitelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public enum SsidsType {
  ROAMING_OPEN("Roaming"),
  HOME_OPEN("Home");
  
  private String typeName;
  
  private SsidsType(String ssidType) {
    this.typeName = ssidType;
  }
  
  public final boolean checkRoaming(Context context) {
      return false;
  }
  
  public final String getTypeName() {
    return this.typeName;
  }

  public final boolean isAllowed(Context context, boolean openApRequested) {
    return checkRoaming(context) && openApRequested;
  }
  
  /**
   * Keeps declaration order and returns a zero-length array, not null, when no type passes.
   */
  public static SsidsType[] getAllowedTypes(Context context, boolean openApRequested) {
    SsidsType[] res = new SsidsType[0];
    List<SsidsType> list = new ArrayList<SsidsType>();
    for(SsidsType type : SsidsType.values()) {
      if(type.isAllowed(context, openApRequested)) list.add(type);
    }
    res = list.toArray(res);
    return res;
  }
  
  public static SsidsType[] getNotRoaming() {
    return new SsidsType[] {HOME_OPEN};
  }
  
  public final boolean isRoaming() {
    return this.equals(ROAMING_OPEN);
  }
  
  /**
   * "Roaming" gives ROAMING_OPEN; unmatched text such as "HOME_OPEN" falls back to the constant
   * name, and unknown text throws IllegalArgumentException.
   */
  public static SsidsType valueOfTypeName(String typeName) {
    for (SsidsType type : SsidsType.values()) 
      if(type.getTypeName().equals(typeName)) return type;
    return SsidsType.valueOf(typeName);
  }
  
  /**
   * Matches the first letter, so "R" gives ROAMING_OPEN and "H" gives HOME_OPEN.
   */
  public static SsidsType valueOfTypeShortName(String typeShortName) {
    for (SsidsType type : SsidsType.values()) 
      if(type.getTypeName().substring(0,1).equals(typeShortName)) return type;
    
    return SsidsType.valueOf(typeShortName);
  }
  
}
