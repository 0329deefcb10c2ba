/*
 * Lists the change kinds a whitelist entry can carry, each with a label, and maps a label or its
 * first letter back to a constant.
 */
package com.talrovel.accuroam.model.whitelist;

public enum Action {
  ADD ("Add"),
  MODIFY ("Modify"),
  DELETE ("Delete"),
  DUMMY ("Dummy action");
  
  private String actionName;
  
  private Action(String action) {
    this.actionName = action;
  }
  
  public final String getActionName() {
    return this.actionName;
  }
  
  public static Action valueOfActionName(String actionName) {
    for (Action action : Action.values()) 
      if(action.getActionName().equals(actionName)) return action;
    // No label matched, so the constant name is tried; unknown text throws
    // IllegalArgumentException.
    return Action.valueOf(actionName);
  }
  
  public static Action valueOfActionShortName(String actionShortName) {
    for (Action action : Action.values()) 
      if(action.getActionName().substring(0,1).equals(actionShortName)) return action;
    
    return Action.valueOf(actionShortName);
  }
}
