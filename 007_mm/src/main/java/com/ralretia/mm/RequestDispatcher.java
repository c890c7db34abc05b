/*
 * A single-method contract that passes any GameRequest on for handling.
 */
package com.ralretia.mm;

import com.ralretia.req.GameRequest;

public interface RequestDispatcher {

    public void dispatch(GameRequest request);
}
