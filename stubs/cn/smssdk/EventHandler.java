package cn.smssdk;

/** Stand-in for the SMS code SDK's listener: SMSSDK calls afterEvent with the event, its result and data. */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
