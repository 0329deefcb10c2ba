package in.bsnl.portal.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import in.bsnl.portal.bsnlportal.R;

import java.util.Calendar;

/**
 * This class implements {@link TextWatcher} to apply custom logic for formatting the entered characters.
 */
public class DateInputMask implements TextWatcher
{

	private String    current      = "";
	private String    ddmmyyyy     = "DDMMYYYY";
	private Calendar  cal          = Calendar.getInstance();
	private EditText  input;
	private Context   mContext;

	/**
	 * Creates a new instance of {@code DateInputMask}.
	 *
	 * @param input
	 *            the {@link EditText} to which this
	 *            {@code DateInputMask} must be attached to.
	 *            Reference to the editText must be provided to facilitate calling
	 *            {@link EditText#setText(CharSequence)} and {@link EditText#setSelection(int)}
	 *            methods.
	 * @param context
	 *            {@link Context} object.
	 */
	public DateInputMask(EditText input, Context context)
	{
		this.input = input;
		this.input.addTextChangedListener(this);
		this.mContext = context;
	}

	/**
	 * this is to change hint of edit text
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		if (s != null && s.toString().length() > 0)
		{
			input.setHint(mContext.getResources().getString(R.string.dob_hint));
		}
	}

	/**
	 * Formats the entered digits as dd-MM-yyyy and clamps out-of-range values
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		if (s.toString().equals(current))
		{
			return;
		}

		String clean = s.toString()
				.replaceAll("[^\\d.]|\\.", "");
		String cleanC = current.replaceAll("[^\\d.]|\\.", "");

		int cl = clean.length();
		int sel = cl;
		for (int i = 2; i <= cl && i < 6; i += 2)
		{
			sel++;
		}

		if (clean.equals(cleanC))
			sel--;

		if (clean.length() < 8)
		{
			clean = clean + ddmmyyyy.substring(clean.length());
		}
		else
		{
			int day = Integer.parseInt(clean.substring(0, 2));
			int mon = Integer.parseInt(clean.substring(2, 4));
			int year = Integer.parseInt(clean.substring(4, 8));

			if (mon < 1)
				mon = 1;
			else if (mon > 12)
				mon = 12;
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.MONTH, mon - 1);
			if (year < 1900)
				year = 1900;
			else if (year > 2100)
				year = 2100;
			cal.set(Calendar.YEAR, year);

			if (day < 1)
				day = 1;
			else if (day > cal.getActualMaximum(Calendar.DATE))
				day = cal.getActualMaximum(Calendar.DATE);
			clean = String.format("%02d%02d%02d", day, mon, year);
		}

		clean = String.format("%s-%s-%s", clean.substring(0, 2), clean.substring(2, 4),
				clean.substring(4, 8));

		if (sel < 0)
		{
			sel = 0;
		}

		current = clean;
		input.setText(current);
		input.setSelection(sel < current.length() ? sel : current.length());
	}

	/**
	 * After changes
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		input.setError(null);
	}
}
