/*
 * Stand-in server: the H5 pay-centre page (http://h5.paycenter.example/api/dataapi.php?
 * protocol=400001&out_trade_no=..&user_mobile=..&is_app=1, and the same page on h5.gamepartner.example).
 * It confirms no payment: the page reports "payResult,2" (not paid) to the app's "GamePlugin" prompt
 * unless a test's own call marked the order paid.
 */
package standin;

import java.io.IOException;

public class PayCenterPage implements StandInServer.Service {

	private final MarketApi market;

	public PayCenterPage(MarketApi market) {
		this.market = market;
	}

	@Override
	public void handle(Call call) throws IOException {
		if (!call.path().endsWith("dataapi.php") || !"400001".equals(call.param("protocol"))) {
			call.text(404, "text/plain", "not found");
			return;
		}
		String order = call.param("out_trade_no").replaceAll("[^A-Za-z0-9_-]", "");
		boolean paid = market.isPaid(order);
		String result = paid ? "1" : "2";
		String text = paid ? "Order " + order + " is paid." : "Order " + order + ": the payment was not confirmed.";
		call.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>Pay centre</title></head><body><p id=\"state\">" + text + "</p>"
				+ "<button onclick=\"done()\">Back to the app</button><script>"
				+ "function done(){prompt('GamePlugin','payResult," + result + "');}"
				+ (paid ? "done();" : "") + "</script></body></html>");
	}
}
