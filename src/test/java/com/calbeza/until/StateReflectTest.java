/*
 * Checks that StateReflect stores method calls under a state number. runState replays only that
 * state's calls, in the order they were added. After clear, running the same state adds nothing.
 */
package com.calbeza.until;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StateReflectTest {

	@Test
	public void replaysTheCallsOfAStateInOrderUntilCleared() throws Exception {
		List<Object> calls = new ArrayList<Object>();
		Method add = List.class.getMethod("add", Object.class);
		StateReflect reflect = new StateReflect();
		// Each stored call invokes List.add on calls with its argument; the state 2 call is never
		// run, so "other" never appears.
		reflect.addState(1, add, calls, "first");
		reflect.addState(2, add, calls, "other");
		reflect.addState(1, add, calls, "second");

		reflect.runState(1);
		assertEquals(asList("first", "second"), calls);
		reflect.clear();
		reflect.runState(1);
		assertEquals(asList("first", "second"), calls);
	}
}
