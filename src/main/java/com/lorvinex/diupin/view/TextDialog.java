/*
 * Builds a dialog that shows either a message or an edit field, with an optional title and up to
 * two buttons. Builder collects the settings. create() inflates text_dialog_layout, hides the
 * parts that were not set, wires the buttons and returns the dialog without showing it. A positive
 * click also passes the trimmed edit text to an OnEditListener, and the dialog itself can send
 * Back presses to a listener.
 */
package com.lorvinex.diupin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.R;

@SuppressLint("InflateParams")
public class TextDialog extends Dialog
{

	private OnBackPressedListener mOnBackPressedListener;

	public void setOnBackPressedListener(
			OnBackPressedListener listener) {
		mOnBackPressedListener = listener;
	}

	@Override
	public void onBackPressed()
	{
		// When a listener is set, Back no longer dismisses the dialog; the listener has to do that
		// itself.
		if (mOnBackPressedListener != null) {
			mOnBackPressedListener.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	public interface OnBackPressedListener
	{
		public void onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true while showing and never calls Dialog.onTouchEvent, so the base class's
		// cancel-on-outside-touch handling does not run here.
		return isShowing();
	}

	public TextDialog(Context context)
	{
		super(context);
	}

	public TextDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder
	{
		private Context context;
		private String title;
		/**
		 * true shows the message view and false shows the edit field; set through setType.
		 */
		private boolean isText = true;
		private String message;
		private String text = "";
		private String hint = "";
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		// 291 表示未设置输入类型
		private int type = 291;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private OnEditListener mOnEditListener;

		private int gravity = Gravity.CENTER;
		/**
		 * 0 means keep the layout's own colour, so a colour value of exactly 0 cannot be applied.
		 */
		private int positiveBtnColor, negativeBtnColor;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setText(String text)
		{
			this.text = text;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title)
		{
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}
		
		public Builder setPositiveBtnColor(int PositiveBtnColor) {
			this.positiveBtnColor = PositiveBtnColor;
			return this;
		}

		public Builder setNegativeBtnColor(int NegativeBtnColor) {
			this.negativeBtnColor = NegativeBtnColor;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setOnEditListener(OnEditListener listener)
		{
			this.mOnEditListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setType(boolean isText)
		{
			this.isText = isText;
			return this;
		}

		public Builder setHint(String hint)
		{
			this.hint = hint;
			return this;
		}

		public Builder setInputType(int type)
		{
			this.type = type;
			return this;
		}

		public TextDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TextDialog dialog = new TextDialog(context, R.style.lorvinexDialogBg);
			View layout = inflater.inflate(R.layout.text_dialog_layout, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView textTitle = (TextView) layout.findViewById(R.id.dialogTitle);
			// A null or empty title hides the title view.
			if (!TextUtils.isEmpty(title)) {
				textTitle.setText(title);
			} else {
				textTitle.setVisibility(View.GONE);
			}

			View line = layout.findViewById(R.id.dialogCenterLine);

			Button positiveButton = (Button) layout.findViewById(R.id.dialogPositiveButton);
			Button negativeButton = (Button) layout.findViewById(R.id.dialogNegativeButton);

			TextView dialogMessage = (TextView) layout.findViewById(R.id.dialogMessage);
			final EditText dialogEdit = (EditText) layout.findViewById(R.id.dialogEditText1);

			// A button without text is hidden along with dialogCenterLine. A button with text but
			// no listener gets no click handler, so it neither calls back nor dismisses.
			if (positiveButtonText != null)
			{
				positiveButton.setText(positiveButtonText);
				if (positiveBtnColor != 0)
					positiveButton.setTextColor(positiveBtnColor);
				
				if (positiveButtonClickListener != null)
				{
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The order is: button listener, then onEdit with the trimmed field
							// text, then dismiss. onEdit runs only when a positive listener is
							// set, and it still runs in text mode, where the field is hidden.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							if (mOnEditListener != null) {
								mOnEditListener.onEdit(dialogEdit.getText().toString().trim());
							}
							
							dialog.dismiss();
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			
			if (negativeButtonText != null)
			{
				negativeButton.setText(negativeButtonText);
				if (negativeBtnColor != 0)
					negativeButton.setTextColor(negativeBtnColor);
				
				if (negativeButtonClickListener != null)
				{
					negativeButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Negative clicks never call onEdit.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				negativeButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			
			if (isText) {
				dialogEdit.setVisibility(View.GONE);
				dialogMessage.setVisibility(View.VISIBLE);

				if (message != null)
				{
					// Gravity is applied only when a message is set.
					dialogMessage.setGravity(gravity);
					dialogMessage.setText(message);
				}
				else if (contentView != null)
				{
				}
			} else {
				dialogMessage.setVisibility(View.GONE);
				dialogEdit.setVisibility(View.VISIBLE);
				// Hint and prefilled text default to empty strings when not set.
				dialogEdit.setHint(hint);
				dialogEdit.setText(text);
				// Only a type changed through setInputType is applied; otherwise the field keeps
				// the layout's input type.
				if (type != 291)
				{
					dialogEdit.setInputType(type);
				}
			}

			dialog.setContentView(layout);

			return dialog;
		}

		public interface OnEditListener {
			public void onEdit(String content);
		}
	}
}
