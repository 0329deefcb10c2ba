package com.sollevel.statemachine;

/*
 * State of a state machine
 */
public interface IState {

    void onEnter();

    void onExit();

    void onTimeout();
}
