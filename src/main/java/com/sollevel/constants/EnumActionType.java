package com.sollevel.constants;

/*
 * Action of an event-action rule
 */
public enum EnumActionType {
    DoNothing, ConnectAction, DisconnectAction, DeactivateAction, NotifyAction, UpdateAction
}
