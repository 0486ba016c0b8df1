/*
 * Dialog for changing a cart quantity. The text field starts at the given count, and the plus and
 * minus views step it by one. OK validates the value, then broadcasts "CART_UPDATE_ACTION" with
 * the product id, new quantity, difference from the start, "update" action and tag when the value
 * changed, and closes. Cancel closes without broadcasting.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.velnetro.lndspd.app.R;

public class ChangeBuycountDialog extends Dialog {
	private EditText editTextCount;
	private Button ok, cannel;
	private TextView addTv, subtractTv;
	/**
	 * Starting quantity as text; it is parsed with Integer.parseInt when OK is pressed, so it must
	 * hold an integer.
	 */
	private String count;
	private int position;
	private TextView textView;
	private Context context;
	private String tag;
	private String productID;

	public ChangeBuycountDialog(Context context, int theme, String count,
			TextView textView, int position, String tag, String productID) {
		super(context, theme);
		this.count = count;
		this.textView = textView;
		this.position = position;
		this.context = context;
		this.tag = tag;
		this.productID = productID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_buycount_dialog_layout);
		addTv = (TextView) findViewById(R.id.changecount_add_count_textview);
		subtractTv = (TextView) findViewById(R.id.changecount_subtract_count_textview);
		editTextCount = (EditText) findViewById(R.id.changecount_count_textview);
		editTextCount.requestFocus();
		ok = (Button) findViewById(R.id.changecount_dialog_sure_button);
		cannel = (Button) findViewById(R.id.changecount_dialog_cancel_button);
		editTextCount.setText(count);
		// Puts the cursor after the last character so typing appends.
		editTextCount.setSelection(editTextCount.getText().toString().length());
		addTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field, as judged by TextUtil.isEmpty, only shows a toast; otherwise the
				// field must hold digits that parse as an int.
				if (TextUtil.isEmpty(editTextCount.getText().toString())) {

					Toast.makeText(context, "请您选择数量", Toast.LENGTH_SHORT)
							.show();
				} else {
					editTextCount.setText(""
							+ (Integer.parseInt(editTextCount.getText()
									.toString()) + 1));
					editTextCount.setSelection(editTextCount.getText()
							.toString().length());
				}

			}
		});
		subtractTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtil.isEmpty(editTextCount.getText().toString())) {

					Toast.makeText(context, "请您选择数量", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Stepping down: 0 is left as it is with no message, 1 stays and shows a "not
					// allowed" toast, and anything higher drops by one, e.g. 3 becomes 2.
					if (Integer.parseInt(editTextCount.getText().toString()) != 0) {
						if (Integer.valueOf(editTextCount.getText().toString()) == 1) {
							Toast.makeText(context, "该商品数量不可取",
									Toast.LENGTH_SHORT).show();
						} else {
							editTextCount.setText(""
									+ (Integer.parseInt(editTextCount.getText()
											.toString()) - 1));
							editTextCount.setSelection(editTextCount.getText()
									.toString().length());
						}

					}

				}

			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtil.isEmpty(editTextCount.getText().toString())) {

					Toast.makeText(context, "请您选择数量", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Checked before parsing: four or more characters are refused, so the largest
					// accepted entry is 999 and longer digit strings never reach parseInt.
					if (editTextCount.getText().toString().length() > 3) {
						Toast.makeText(context, "超出了允许的商品最大数量",
								Toast.LENGTH_SHORT).show();

					} else if (Integer.parseInt(editTextCount.getText()
							.toString()) == 0) {
						Toast.makeText(context, "该商品数量不可取",
								Toast.LENGTH_SHORT).show();

					} else {
						// The "count" extra is the signed difference. For a start of "2", entering
						// 5 sends 3 and entering 1 sends -1. An unchanged value sends nothing.
						if (Integer.parseInt(editTextCount.getText()
								.toString()) > Integer.parseInt(count)) {
							Intent cartIntent = new Intent(
									"CART_UPDATE_ACTION");
							// Receivers must read the keys exactly as spelled here: "produceId",
							// "produceCount", "count", "action" and "tag".
							cartIntent.putExtra("produceId", productID);
							cartIntent.putExtra("produceCount", Integer
									.valueOf(editTextCount.getText()
											.toString()));
							cartIntent.putExtra("count", Integer.valueOf(
									editTextCount.getText().toString())
									- Integer.valueOf(count));
							cartIntent.putExtra("action", "update");
							cartIntent.putExtra("tag", tag);
							context.sendBroadcast(cartIntent);
						} else if (Integer.parseInt(count) > Integer
								.parseInt(editTextCount.getText().toString())) {
							Intent cartIntent = new Intent(
									"CART_UPDATE_ACTION");
							cartIntent.putExtra("produceId", productID);
							cartIntent.putExtra("produceCount", Integer
									.valueOf(editTextCount.getText()
											.toString()));
							cartIntent.putExtra("count", Integer.valueOf(
									editTextCount.getText().toString())
									- Integer.valueOf(count));
							cartIntent.putExtra("action", "update");
							cartIntent.putExtra("tag", tag);
							context.sendBroadcast(cartIntent);
						}

						// Reached for any valid value, including an unchanged one. A validation
						// toast returns earlier and keeps the dialog open.
						dismiss();
					}
				}

			}
		});
		cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

}
