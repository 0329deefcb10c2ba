package com.sollevel.events;

import android.content.Intent;

/*
 * Event sent through the EventCenter as an Intent
 */
public interface IEvent {

    Intent getIntent();

    Class<? extends OMEvent> getClassType();
}
