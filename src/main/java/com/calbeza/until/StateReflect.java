/*
 * Keeps a list of reflective calls, each tagged with an integer state, and later invokes the calls
 * whose tag matches a requested state. addState records the Method, receiver and arguments and
 * returns the record; runState walks the list in insertion order; clear drops all records.
 */
package com.calbeza.until;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StateReflect {

	ArrayList<MethodInfo> _calls = new ArrayList<MethodInfo>();

	public MethodInfo addState(int state, Method method, Object receiver,
			Object... object) {

		MethodInfo mi = new MethodInfo();
		mi._method = method;
		mi._state = state;
		mi._receiver = receiver;
		mi._params = new ArrayList<Object>();
		for (Object o : object) {
			mi._params.add(o);
		}
		_calls.add(mi);

		return mi;
	}

	/**
	 * Keeps the record's default empty argument list, so runState invokes the method with no
	 * arguments.
	 */
	public MethodInfo addState(int state, Method method, Object receiver) {

		MethodInfo mi = new MethodInfo();
		mi._method = method;
		mi._state = state;
		mi._receiver = receiver;
		_calls.add(mi);

		return mi;
	}

	public void clear() {
		_calls.clear();
	}

	public void runState(int state) {

		// The try wraps the whole loop, so the first failing call skips the remaining matching
		// calls for this state.
		try {
			for (MethodInfo m : _calls) {
				if (m._state == state) {
					m._method.invoke(m._receiver, m._params.toArray());
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public class MethodInfo {
		public int _state = 0;
		public Method _method = null;
		public Object _receiver = null;
		public ArrayList<Object> _params = new ArrayList<Object>();

		MethodInfo() {
		}
	}
}
