/*
 * Builds a task-creation form. It looks up its widgets, loads per-user limits from a server,
 * checks the date, time and reward the user picks, and posts the finished task back to the server.
 * Setup runs in onActivityCreated, which needs the views found by onCreateView. That setup
 * starts loadTaskConstraints, whose callback fills in the categories, title
 * limit, time margins, planning range, holiday list and balance. The date and time pickers reject
 * bad choices at once and reopen themselves, and validateInputs rechecks everything when the
 * create button is pressed; only a clean result leads to submitTask. getTimeWindow splits the day
 * into three three-hour windows, and the shared field minutesBeforeWindow carries the gap to the
 * chosen window between the time setters and checkTimeWindowErrors.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.DeleteTaskModel;
import model.TaskConstraintModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Form widgets, server limits and picker state are all kept as fields, and the callbacks, pickers
 * and validators read and write these same fields instead of passing values between each other.
 */
public class CreateTaskFragment extends Fragment {
	EditText rewardEdit;
	Button dateButton, startTimeButton, endTimeButton, createButton;
	TextView dateAlert, timeAlert, titleAlert, descriptionAlert,
			responseAlert, rewardAlert, charCountView;
	ArrayAdapter<String> subcategoryAdapter, categoryAdapter, typeAdapter,
			optionAdapter;
	/**
	 * Set only by the type spinner's listener; validateInputs compares it against the three type
	 * labels, so that listener must have fired before validation runs.
	 */
	public static String selectedType;
	/**
	 * lastTrialDay comes from the constraint response and is parsed as yyyy-MM-dd in onDateChosen;
	 * selectedSubcategory holds the subcategory label last picked. Both are static, so their values
	 * outlive a single instance.
	 */
	static String selectedSubcategory, lastTrialDay;
	DialogHelper uiHelper;
	ProgressDialog progressDialog;
	EditText maxEdit, minEdit, titleEdit, descriptionEdit, optionsEdit;
	/**
	 * Hold the last raw text read from the response inputs; the type listener resets each to a
	 * single space whenever the type changes.
	 */
	public static String optionsValue, maxValue, minValue;
	private int currentYear, currentMonth, currentDay, currentHour,
			currentMinute;
	String endpointUrl, userId;
	private Context context;
	Date selectedDate;
	/**
	 * All zero until the constraint response arrives. minutesBeforeWindow is overwritten by
	 * setStartTime, setEndTime and checkTimeWindowErrors, and it keeps its old value when a time
	 * falls outside the three windows.
	 */
	int minDurationMinutes, minMarginMinutes, minutesBeforeWindow,
			planningDays, titleLimit;
	Spinner typeSpinner, categorySpinner, subcategorySpinner, optionSpinner;
	InputStream inputStream = null;
	String textValue = null;
	/**
	 * Static and only ever added to, so categories loaded by one instance stay visible to later
	 * ones; a category key seen again replaces its subcategory map.
	 */
	static Map<String, Map<String, List<String>>> categoryMap = new HashMap<String, Map<String, List<String>>>();
	/**
	 * publicHolidays stays null until an "ok" response arrives; onDateChosen takes no date until
	 * then.
	 */
	List<String> categoryKeys = new ArrayList<String>(), publicHolidays;
	boolean isHoliday;
	ImageView helpTypeIcon, helpAmountIcon, helpTimingsIcon;
	/**
	 * Balance reported by the server; validateReward and validateInputs reject amounts above it,
	 * and a value of exactly 0 brings up the insufficient-balance dialog on load.
	 */
	float reward;

	/*
	 * The below method load the task constraints i.e. time window,
	 * predefined,etc
	 */
	public void loadTaskConstraints() {
		// Getting user id
		userId = SessionStore.getInstance().getUserId();
		// Initializing progress bar dialog box
		progressDialog = new ProgressDialog(context);
		// Displaying progress bar
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the form stays blocked until one of the callback paths dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// Setting the url and creating a rest adapter object
		final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
				endpointUrl).build();
		// Creating objects of api class
		api myApi = restAdapter.create(api.class);
		// The call returns before the response arrives. Success hands the cast result to
		// handleConstraints and failure shows an error dialog; both paths then clear the inputs
		// and reset the date and time.
		myApi.taskConstraints(userId, new Callback() {
			public void handleConstraints(TaskConstraintModel model,
					Response response) {
				// Only "ok" loads the limits. Any status other than "ok" or "error" shows nothing,
				// yet the fields below are still reset.
				if (model.getStatus().equals("ok")) {
					// Populating categories
					populateCategories(model.getDetails().getLocationobject());

					// Defining title limit
					titleLimit = model.getDetails().getTitleLimit();
					
					// Set limit to title 
					InputFilter[] FilterArray = new InputFilter[1];
					// Caps the typed title length at the server limit; titleWatcher reads the same
					// titleLimit to show how many characters remain.
					FilterArray[0] = new InputFilter.LengthFilter(titleLimit);
					titleEdit.setFilters(FilterArray);

					// Defining minimum duration for performing a task
					minDurationMinutes = model.getDetails()
							.getMinDurationForTaskPerformance();

					minMarginMinutes = model.getDetails().getMinMargin();

					lastTrialDay = model.getDetails().getLastDayofTrial();
					planningDays = model.getDetails().getPlanningForDays();

					reward = model.getDetails().getReward();
					publicHolidays = model.getDetails().getPh();

					// Only a balance of exactly zero triggers this; a small positive balance still
					// lets the form load and is caught later by the reward checks.
					if (reward == 0) {
						uiHelper.showInsufficientBalance(context);
					}

				} else if (model.getStatus().equals("error")) {
					uiHelper.showDetailsLoadError(context);
				}

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Resets the form to defaults: empty text fields, today's date, a start time of
				// now and an end time one hour later. These are written without zero padding, e.g.
				// 14:07 gives start "14:7" and end "15:7", and the later parsers accept that form.
				titleEdit.setText("");
				descriptionEdit.setText("");
				rewardEdit.setText("");
				optionsEdit.setText("");
				minEdit.setText("");
				maxEdit.setText("");
				// Getting the object of calendar
				Calendar c = Calendar.getInstance();
				int presentyear = c.get(Calendar.YEAR), presentmonth = c
						.get(Calendar.MONTH), presentday = c
						.get(Calendar.DAY_OF_MONTH), presenthour = c
						.get(Calendar.HOUR_OF_DAY), presentminute = c
						.get(Calendar.MINUTE);
				// Setting the date values
				String date = presentday + "-" + (presentmonth + 1) + "-"
						+ presentyear;
				dateButton.setText(date);
				startTimeButton.setText(presenthour + ":" + presentminute);
				endTimeButton
						.setText((presenthour + 1) + ":" + (presentminute));
			}

			/*
			 * The below method handles failure events
			 */
			@Override
			public void failure(RetrofitError error) {
				// Network and other failures both show the same load-error dialog, and the form is
				// then reset just as on success.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Detecting network error
				if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
					uiHelper.showDetailsLoadError(context);
				} else {
					uiHelper.showDetailsLoadError(context);
				}
				titleEdit.setText("");
				descriptionEdit.setText("");
				rewardEdit.setText("");
				optionsEdit.setText("");
				minEdit.setText("");
				maxEdit.setText("");
				// Getting the object of calendar
				Calendar c = Calendar.getInstance();
				int presentyear = c.get(Calendar.YEAR), presentmonth = c
						.get(Calendar.MONTH), presentday = c
						.get(Calendar.DAY_OF_MONTH), presenthour = c
						.get(Calendar.HOUR_OF_DAY), presentminute = c
						.get(Calendar.MINUTE);
				// Setting the date values
				String date = presentday + "-" + (presentmonth + 1) + "-"
						+ presentyear;
				dateButton.setText(date);
				startTimeButton.setText(presenthour + ":" + presentminute);
				endTimeButton
						.setText((presenthour + 1) + ":" + (presentminute));
			}

			@Override
			public void success(Object result, Response response) {
				handleConstraints((TaskConstraintModel) result, response);
			}
		});
		// Runs as soon as the request is queued, so the open event is logged whether or not the
		// constraints load.
		logEvent(context, "CREATE_TASKS_OPEN");
	}

	/*
	 * The below method validate the user inputs
	 */
	public boolean validateInputs() throws ParseException {
		// Every check runs without an early return, so each failing field shows its own alert at
		// once; the result is true when anything failed.
		boolean validationError = false;
		// Run first so the date alert is refreshed on every press, even when other fields also
		// fail.
		boolean timeWindowError = checkTimeWindowErrors();
		// Validate task title
		if ((!titleEdit.getText().toString().equals(" "))
				&& (titleEdit.getText().toString() != null)
				&& (titleEdit.getText().length() != 0)) {
		} else {
			titleAlert.setVisibility(View.VISIBLE);
			titleAlert.setText("Please provide a title for the task.");
			validationError = true;
		}
		// Validate task description
		if ((descriptionEdit.getText().toString().equals(" "))
				|| (descriptionEdit.getText().toString() == null)
				|| (descriptionEdit.getText().length() == 0)) {

			descriptionAlert.setVisibility(View.VISIBLE);
			descriptionAlert.setText("Please provide a description for the task.");
			validationError = true;
		}
		// Validate reward field is empty
		if ((rewardEdit.getText().toString().trim().isEmpty())
				|| (rewardEdit.getText().toString().trim().length() == 0)
				|| (rewardEdit.getText().toString().trim().equals(""))
				|| (rewardEdit.getText().toString().trim() == null)) {
			rewardAlert.setVisibility(View.VISIBLE);
			rewardAlert.setText("Amount field is empty. ");
			validationError = true;
		}
		// Validate reward field not empty
		if ((rewardEdit.getText().toString().trim().isEmpty()
				|| (rewardEdit.getText().toString().trim().length() == 0)
				|| (rewardEdit.getText().toString().trim().equals("")) || (rewardEdit
				.getText().toString().trim() == null))) {

		} else if (validateReward(rewardEdit.getText().toString().trim())) {
			// When validateReward rejects the amount, its message is replaced here: if the balance
			// is at most the rounded amount the balance message is shown, otherwise the range
			// message. E.g. balance 5 with input 7 gives the balance message, and balance 5 with
			// input 0.2 gives the range message.
			Float enteredReward = Float.parseFloat(rewardEdit.getText()
					.toString().trim());
			// "##.##" rounds to at most two decimals before the comparison, so 3.456 becomes 3.46;
			// the point is written as parseFloat reads it, whatever the device's locale.
			DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
			Float reward_value = Float.parseFloat(df.format(enteredReward));
			if (reward <= reward_value) {
				rewardAlert.setVisibility(View.VISIBLE);
				rewardAlert.setText("Oops! Looks like you don't have enough amount to create task. Amount available is SGD "
						+ this.reward + " only.");
			} else {
				rewardAlert.setVisibility(View.VISIBLE);
				rewardAlert.setText("Please enter valid amount you want to pay for task to be completed.(SGD 0.5 - 10) ");
			}
			validationError = true;
		}
		// Validate time window
		if (timeWindowError) {
			validationError = true;
		}
		// Response checks apply only to the matching type; Free Text needs nothing extra.
		if (selectedType.equals("Discrete Valued Multiple Choice")) {
			optionsValue = optionsEdit.getText().toString();
			if (optionsValue == null || optionsValue.equals("")
					|| optionsValue.equals(" ")) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert
						.setText("Please make sure you have entered valid options");
				validationError = true;
			} else {
				// validateOptions returns true on a bad option and writes its own alert text.
				if (validateOptions(optionsValue)) {
					validationError = true;
				}
			}
		}
		if (selectedType.equals("Counting")) {
			maxValue = maxEdit.getText().toString();
			minValue = minEdit.getText().toString();
			if (maxValue == null || maxValue.equals("") || maxValue.equals(" ")
					|| minValue == null || minValue.equals("")
					|| minValue.equals(" ")) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert
						.setText("Please make sure you have entered valid values for max and min");
				validationError = true;
			} else {
				// validateCountRange parses both values as integers and sets the alert itself.
				if (validateCountRange(maxValue, minValue)) {
					validationError = true;
				}
			}
		}
		return validationError;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View inflatedView = inflater.inflate(
				R.layout.fragment_create_tasks_layout, container, false);
		// Base address for both the constraint request and the submit request.
		endpointUrl = AppConstants.serverUrl;
		// The spinners are, in order, response type, category, subcategory and predefined option;
		// onActivityCreated attaches listeners that chain category to subcategory to option.
		typeSpinner = (Spinner) inflatedView.findViewById(R.id.spinner1);
		categorySpinner = (Spinner) inflatedView.findViewById(R.id.spinner2);
		subcategorySpinner = (Spinner) inflatedView.findViewById(R.id.spinner3);
		optionSpinner = (Spinner) inflatedView.findViewById(R.id.spinner4);
		titleEdit = (EditText) inflatedView.findViewById(R.id.taskTitle_edit);
		charCountView = (TextView) inflatedView.findViewById(R.id.text_watch);
		descriptionEdit = (EditText) inflatedView
				.findViewById(R.id.taskDescription_edit);
		dateButton = (Button) inflatedView.findViewById(R.id.btnCalendar);
		startTimeButton = (Button) inflatedView
				.findViewById(R.id.btntimefromcalendar);
		endTimeButton = (Button) inflatedView
				.findViewById(R.id.btntimetocalendar);
		dateAlert = (TextView) inflatedView.findViewById(R.id.date_alert);
		timeAlert = (TextView) inflatedView.findViewById(R.id.time_alert);
		responseAlert = (TextView) inflatedView
				.findViewById(R.id.response_alert);
		titleAlert = (TextView) inflatedView.findViewById(R.id.title_alert);
		descriptionAlert = (TextView) inflatedView
				.findViewById(R.id.description_alert);
		rewardAlert = (TextView) inflatedView.findViewById(R.id.reward_alert);
		optionsEdit = (EditText) inflatedView
				.findViewById(R.id.input_response_options);
		maxEdit = (EditText) inflatedView
				.findViewById(R.id.input_response_options_max);
		minEdit = (EditText) inflatedView
				.findViewById(R.id.input_response_options_min);
		rewardEdit = (EditText) inflatedView.findViewById(R.id.reward_pay);
		createButton = (Button) inflatedView.findViewById(R.id.createtasks);

		helpTypeIcon = (ImageView) inflatedView.findViewById(R.id.help_type);
		helpAmountIcon = (ImageView) inflatedView
				.findViewById(R.id.help_amount);
		helpTimingsIcon = (ImageView) inflatedView
				.findViewById(R.id.help_timings);

		return inflatedView;
	}

	/*
	 * The below method show the date picker dialog
	 */
	public void showDatePicker() {
		final Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH);
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		// Setting the current date
		selectedDate = c.getTime();
		SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd");
		dateformatter.setTimeZone(c.getTimeZone());
		// Creating the new object of DatePickerDilog
		final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						try {
							onDateChosen(dayOfMonth, monthOfYear, year);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, currentYear, currentMonth, currentDay);
		// Setting the minimum and maximum date
		datePickerDialog.getDatePicker().setMinDate(
				(selectedDate.getTime() - (selectedDate.getTime() % 86400000)));
		// Taking the time modulo 86400000 ms floors it to midnight UTC of its day, e.g. 172800000
		// + 3600000 floors to 172800000. The minimum is today's floor and the maximum is the floor
		// taken planningDays after now.
		c.add(Calendar.DATE, planningDays);
		Date maxDate = c.getTime();
		datePickerDialog.getDatePicker().setMaxDate(
				(maxDate.getTime() - (maxDate.getTime() % 86400000)));
		// Picks are checked in onDateChosen, which reopens this dialog when it rejects a date.
		datePickerDialog.show();
	}

	/*
	 * The below method set the date chosen by the user
	 */
	public void onDateChosen(int day, int month, int year)
			throws ParseException {
		// Without the constraints there is no range, trial end or holiday list to check the date
		// against, so it is not taken and the load error is shown again.
		if (publicHolidays == null) {
			uiHelper.showDetailsLoadError(context);
			return;
		}
		Calendar c = Calendar.getInstance();
		int presentyear = c.get(Calendar.YEAR), presentmonth = c
				.get(Calendar.MONTH), presentday = c
				.get(Calendar.DAY_OF_MONTH);
		// Month and day are unpadded here; the yyyy-MM-dd formatter still parses them, so no
		// padding is needed.
		String chosendate = year + "-" + (month + 1) + "-" + day;
		String today = presentyear + "-" + (presentmonth + 1) + "-"
				+ presentday;
		SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd");
		formattedDate.setTimeZone(c.getTimeZone());
		Date todayconverteddate = formattedDate.parse(today);
		Date chosenconverteddate = formattedDate.parse(chosendate);
		Date lasttrialday = formattedDate.parse(lastTrialDay);
		// Both dates are local midnights, so dividing by a day's milliseconds gives whole days
		// ahead, e.g. a difference of 259200000 is 3 days.
		long difference = chosenconverteddate.getTime()
				- todayconverteddate.getTime();
		int days = (int) (difference / (1000 * 60 * 60 * 24));
		// Moves c to the chosen day so the weekday tests below read the chosen date rather than
		// today.
		c.set(year, month, day);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<String>>() {
		}.getType();
		// The holiday list is turned into its string form and read back by Gson as a list of
		// strings before the lookup.
		String jsonarray = publicHolidays.toString();
		List<String> ph = gson.fromJson(jsonarray, listType);
		isHoliday = isPublicHoliday(ph, chosenconverteddate);
		// Checks run in order: range, last trial day, Sunday, Saturday, then holiday. The first
		// failure shows a toast and reopens the picker, leaving the date button unchanged.
		if (chosenconverteddate.compareTo(todayconverteddate) < 0
				|| days > planningDays) {
			Toast.makeText(context,
					"Please select date within range (current date to next "
							+ planningDays + " days).", Toast.LENGTH_SHORT)
					.show();
			showDatePicker();
		} else if (chosenconverteddate.compareTo(lasttrialday) > 0) {
			Toast.makeText(
					context,
					"Selected Date can't be after Last date of trial ("
							+ lasttrialday + ") ", Toast.LENGTH_SHORT).show();
			showDatePicker();
		} else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Toast.makeText(context,
					"Oops its Sunday! Please avoid selecting weekend.",
					Toast.LENGTH_SHORT).show();
			showDatePicker();
		} else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

			Toast.makeText(context,
					"Oops its Saturday! Please avoid selecting weekend.",
					Toast.LENGTH_SHORT).show();
			showDatePicker();
		} else {
			if (isHoliday == true) {
				Toast.makeText(
						context,
						"Oops! its a public holiday. Please avoid selecting public holidays & weekends.",
						Toast.LENGTH_SHORT).show();
				showDatePicker();
			} else{
				// Written as d-M-yyyy, the form that checkTimeWindowErrors, isToday and submitTask
				// read back.
				dateButton.setText(day + "-" + (month + 1) + "-" + year);
				dateAlert.setText("");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// This is to make sure multiple instances of options menu are not
		// added.
		menu.clear();
		// Menu inflation is skipped when getActivity() returns null.
		if (getActivity() != null) {
			getActivity().getMenuInflater()
					.inflate(R.menu.menu_create_tasks, menu);	
			}
		}

	/*
	 * The below method populate the category,sub-category and options
	 */
	public void populateCategories(
			Map<String, Map<String, List<String>>> categories) {
		List<String> keys_list = new ArrayList<String>();
		int counter = 0;
		for (String category : categories.keySet()) {
			Map<String, List<String>> subcategories = categories.get(category);
			// Keys keep the source map's iteration order, which becomes the spinner order.
			keys_list.add(counter, category);
			categoryKeys = keys_list;
			categoryMap.put(category, subcategories);
			counter++;
		}
		// The category listener set in onActivityCreated builds the subcategory list from
		// categoryMap whenever an entry here is selected.
		categoryAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.fragment_create_task_customize_spinner, categoryKeys);
		categorySpinner.setAdapter(categoryAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		// Show the help for creating tasks
		switch (menu.getItemId()) {
		// The help item opens a dialog; every item, handled or not, still returns the superclass
		// result.
		case R.id.helpCreateTasks:
			uiHelper.showCreateTaskHelp();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menu);
	}

	/*
	 * The below method checks if the chosen date is public holiday or not
	 */
	public boolean isPublicHoliday(List<String> arrayofholidays, Date date) {
		boolean isholiday = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Entries that fail to parse stay null in the array and never match.
		Date[] dates = new Date[arrayofholidays.size()];
		for (int index = 0; index < arrayofholidays.size(); index++) {
			try {
				dates[index] = format.parse(arrayofholidays.get(index));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// contains compares exact timestamps, so it matches only when date is the local midnight
		// of a listed day, which is what onDateChosen supplies.
		boolean result = Arrays.asList(dates).contains(date);
		if (result == true) {
			isholiday = true;
		}
		return isholiday;
	}

	/*
	 * The below method returns the array of options
	 */
	public String[] getOptions(String category, String subcategory) {
		String[] options = null;
		// The category must be a key of categoryMap and the subcategory a key of its map. Only the
		// first list entry is used, split on commas, so "yes,no" gives two options.
		List<String> options_array = categoryMap.get(category)
				.get(subcategory);
		// An empty list yields the single placeholder option.
		if (options_array.size() != 0) {
			options = options_array.get(0).toString().split(",");
		} else {
			options = new String[] { "Not specified" };
			return options;
		}
		// A first entry that is a lone space or an empty string splits into one element, and that
		// element is replaced by the placeholder.
		if (options_array.get(0).equals(" ")) {
			options[0] = "Not specified";
		}
		if (options_array.get(0).toString() == null) {
			options[0] = "Not specified";
		}
		if (options_array.get(0).toString().isEmpty()) {
			options[0] = "Not specified";
		}
		return options;
	}

	/*
	 * The below method checks whether the start time and end time is valid or
	 * not
	 */
	public boolean checkTimeWindowErrors() throws ParseException {
		boolean hasError = false;
		Calendar c = Calendar.getInstance();
		int presentyear = c.get(Calendar.YEAR), presentmonth = 1 + c
				.get(Calendar.MONTH), presentday = c
				.get(Calendar.DAY_OF_MONTH), presenthour = c
				.get(Calendar.HOUR_OF_DAY), presentminute = c
				.get(Calendar.MINUTE);
		// The current time and both chosen ends are built as dd-MM-yyyy HH:mm:ss from the button
		// texts, whose fields are unpadded ("10:5" becomes 10:05:00); seconds are always 00.
		String currentTime = presentday + "-" + presentmonth + "-"
				+ presentyear + " " + presenthour + ":" + presentminute + ":"
				+ "00";
		String startTime = dateButton.getText().toString() + " "
				+ startTimeButton.getText().toString() + ":" + "00";
		String endTime = dateButton.getText().toString() + " "
				+ endTimeButton.getText().toString() + ":" + "00";
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date currenttimestamp = format.parse(currentTime);
		Date starttimestamp = format.parse(startTime);
		Date endtimestamp = format.parse(endTime);
		// Button text in "H:m" form splits into hour and minute; at least two parts are assumed.
		String[] start_time_components = startTimeButton.getText().toString()
				.split(":");
		int[] start_time;
		start_time = new int[start_time_components.length];
		for (int i = 0; i < start_time_components.length; i++) {
			start_time[i] = Integer.parseInt(start_time_components[i]);
		}
		String[] end_time_components = endTimeButton.getText().toString()
				.split(":");
		int[] end_time;
		end_time = new int[end_time_components.length];
		for (int i = 0; i < end_time_components.length; i++) {
			end_time[i] = Integer.parseInt(end_time_components[i]);
		}
		int startbucket = getTimeWindow(start_time[0], start_time[1]);
		int endbucket = getTimeWindow(end_time[0], end_time[1]);
		// The parsed times 09:00, 12:00 and 15:00 are the starts of windows 1 to 3, so
		// minutesBeforeWindow is the gap from now to the chosen window's start. E.g. now 10:30
		// today with a start of 12:30 gives window 2 and 90 minutes; a later date adds whole days
		// and passes any margin.
		if ((startbucket == 1) || (startbucket == 2) || (startbucket == 3)) {
			Date windowStart = null;
			if (startbucket == 1) {
				windowStart = format.parse(dateButton.getText().toString()
						+ " 09:00:00");
			} else if (startbucket == 2) {
				windowStart = format.parse(dateButton.getText().toString()
						+ " 12:00:00");
			} else if (startbucket == 3) {
				windowStart = format.parse(dateButton.getText().toString()
						+ " 15:00:00");
			}
			long difference = windowStart.getTime() - currenttimestamp.getTime();
			// A window that has already started gives a negative count, which fails the margin
			// check.
			minutesBeforeWindow = (int) ((difference / 60) / 1000);
		}
		// The first match wins: already ended, now inside the start–end span, too close to the
		// window, or start and end in different windows. Each sets the date alert and flags an
		// error.
		if (currenttimestamp.compareTo(endtimestamp) > 0) {
			dateAlert.setVisibility(View.VISIBLE);
			dateAlert.setText("Time entered to perform the task has expired.");
			hasError = true;
		} else if (currenttimestamp.compareTo(starttimestamp) >= 0
				&& currenttimestamp.compareTo(endtimestamp) <= 0) {
			dateAlert.setVisibility(View.VISIBLE);
			dateAlert.setText("Can't post time in current window.");
			hasError = true;
		} else if (minutesBeforeWindow < minMarginMinutes) {
			dateAlert.setVisibility(View.VISIBLE);
			dateAlert
					.setText("For a task to be shown in a time window it should be posted "
							+ minMarginMinutes
							+ " minutes before the time window starts.");
			hasError = true;
		} else if (startbucket != endbucket) {
			dateAlert.setVisibility(View.VISIBLE);
			dateAlert
					.setText("Start and End time for a task can't be in different time windows.");
			hasError = true;
		}
		return hasError;
	}

	/*
	 * The below method submit the task details to the server
	 */
	public void submitTask() {
		// Getting user id
		userId = SessionStore.getInstance().getUserId();
		// Initializing progress bar dialog box
		progressDialog = new ProgressDialog(context);
		// Displaying progress bar
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Creating Task...");
		progressDialog.show();
		// Extracting data for post to server
		String responseTypeCode = null;
		// Only the fields for the chosen type are filled; the others are sent as null.
		String optionposted = null;
		String minRangePosted = null;
		String maxRangePosted = null;
		String responseText = String.valueOf(typeSpinner.getSelectedItem());
		// Labels match those in the type adapter: Free Text is sent as "general", Counting as
		// "numscroll" with min and max, and the multiple-choice type as "boolean" with the options
		// text.
		if (responseText.trim().equals("Free Text")) {
			responseTypeCode = "general";
		} else if (responseText.trim().equals("Counting")) {
			responseTypeCode = "numscroll";
			minRangePosted = minEdit.getText().toString();
			maxRangePosted = maxEdit.getText().toString();
		} else if (responseText.trim().equals("Discrete Valued Multiple Choice")) {
			responseTypeCode = "boolean";
			optionposted = optionsEdit.getText().toString();
		}
		String title = titleEdit.getText().toString();
		String description = descriptionEdit.getText().toString();
		// The date and times go out as the button texts, in unpadded d-M-yyyy and H:m form.
		String date = dateButton.getText().toString();
		String starttime = startTimeButton.getText().toString();
		String endtime = endTimeButton.getText().toString();
		String categorySelected = String.valueOf(categorySpinner
				.getSelectedItem());
		String subcategorySelected = String.valueOf(subcategorySpinner
				.getSelectedItem());
		String predefinedMessageSelected = String.valueOf(optionSpinner
				.getSelectedItem());
		// Rounded to two decimals with the same format validateReward uses, e.g. 2.499 becomes
		// 2.5, so the amount sent matches the amount that was checked.
		Float enteredReward = Float.parseFloat(rewardEdit.getText().toString());
		DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
		Float amount = Float.parseFloat(df.format(enteredReward));
		// Setting the url and creating a rest adapter object
		final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
				endpointUrl).build();
		// Creating objects of api class
		api myApi = restAdapter.create(api.class);
		myApi.sendTaskDetailsGeneral(userId, responseTypeCode, title,
				description, date, starttime, endtime, categorySelected,
				subcategorySelected, predefinedMessageSelected, amount,
				optionposted, minRangePosted, maxRangePosted, new Callback() {
					// Passes the returned details string and the form widgets to the dialog
					// helper, then dismisses the progress dialog; the submit event is logged only
					// on this path.
					public void handleResult(DeleteTaskModel model, Response response) {
						String status = model.getDetails();
						uiHelper.showTaskSubmitResult(context, status,
								titleEdit, descriptionEdit, maxEdit, minEdit,
								optionsEdit, rewardEdit, dateButton,
								startTimeButton, endTimeButton);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						logEvent(context, "CREATE_TASKS_SUBMIT");
					}

					@Override
					public void failure(RetrofitError error) {
						// Both branches dismiss the progress dialog; only the toast text differs.
						if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
							Toast.makeText(context,
									"Network Connection Error!",
									Toast.LENGTH_SHORT).show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} else {
							Toast.makeText(
									context,
									"OOps! Something went wrong. Please try again later.",
									Toast.LENGTH_SHORT).show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void success(Object result, Response response) {
						handleResult((DeleteTaskModel) result, response);
					}
				});
	}

	/*
	 * The below method sets the time start time
	 */
	public void setStartTime(int hh, int mm) throws ParseException {
		Calendar c = Calendar.getInstance();
		int presenthour = c.get(Calendar.HOUR_OF_DAY), presentminute = c
				.get(Calendar.MINUTE);
		// Now is expressed as a time of day only, like the chosen time, so both parse onto the
		// same base day and compare by clock time.
		String time = presenthour + ":" + presentminute + ":" + "00";
		// Window of the present moment, used to forbid starting in a window that is already under
		// way.
		int timebucket = getTimeWindow(presenthour, presentminute);
		SimpleDateFormat formattedDate = new SimpleDateFormat("HH:mm:ss");
		formattedDate.setTimeZone(c.getTimeZone());
		Date chosentime = formattedDate.parse(hh + ":" + mm + ":" + "00");
		Date start = formattedDate.parse("09:00:00");
		Date end = formattedDate.parse("18:00:00");
		Date presenttime = formattedDate.parse(time);
		boolean dateIsToday = isToday(dateButton.getText().toString());
		// Minute diff calculation
		int chosenbucket = getTimeWindow(hh, mm);
		// Same gap as in checkTimeWindowErrors but by clock time only; it matters only when the
		// chosen date is today.
		if ((chosenbucket == 1) || (chosenbucket == 2) || (chosenbucket == 3)) {
			Date windowStart = null;
			if (chosenbucket == 1) {
				windowStart = formattedDate.parse("09:00:00");
			} else if (chosenbucket == 2) {
				windowStart = formattedDate.parse("12:00:00");
			} else if (chosenbucket == 3) {
				windowStart = formattedDate.parse("15:00:00");
			}
			long difference = windowStart.getTime() - presenttime.getTime();
			minutesBeforeWindow = (int) ((difference / 60) / 1000);
		}
		// Each rejection reopens the start picker, so the user loops until a time is accepted. The
		// checks are: earlier than now on today's date, outside 09:00–18:00, then, for today only,
		// inside the current window or less than minMarginMinutes before its window. Exactly 18:00
		// passes the range test but getTimeWindow gives it 9999.
		if (dateIsToday == true && chosentime.compareTo(presenttime) < 0) {
			showTimePicker(0);
			Toast.makeText(context, "Please select a valid time. ",
					Toast.LENGTH_SHORT).show();
		} else if (chosentime.before(start) || chosentime.after(end)) {
			showTimePicker(0);
			Toast.makeText(context,
					"Task can only be performed from 9 am to 6 pm on working days.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (dateIsToday == true
					&& (chosenbucket == timebucket || minutesBeforeWindow < minMarginMinutes)) {
				showTimePicker(0);
				Toast.makeText(
						context,
						"For a particular task window to show task, it should be created"
								+ minMarginMinutes + " min before time window.",
						Toast.LENGTH_SHORT).show();
			} else {
				// Stored unpadded, e.g. hour 9 and minute 5 give "9:5".
				startTimeButton.setText(hh + ":" + mm);
			}
		}
	}

	/*
	 * The below method log various event tracker while viewing all tab
	 */
	public void logEvent(Context context, String eventName) {
		String userId = SessionStore.getInstance().getUserId();
		// The four extra parameters are sent as the literal text "null".
		String para1 = "null", para2 = "null", para3 = "null", para4 = "null";
		UserTracker userTracker = new UserTracker(context, userId, eventName,
				para1, para2, para3, para4);
		userTracker.sendTrackingEvent();
	}

	/*
	 * The below method checks whether the date chosen by the user matches with
	 * the current date or not
	 */
	public boolean isToday(String chosendate) throws ParseException {
		boolean isSameDay = false;
		Calendar c = Calendar.getInstance();
		int presentyear = c.get(Calendar.YEAR), presentmonth = 1 + c
				.get(Calendar.MONTH), presentday = c
				.get(Calendar.DAY_OF_MONTH);
		// Today in the same unpadded d-M-yyyy form the date button uses; parsing both and
		// comparing ignores padding differences, and malformed button text throws ParseException.
		String todayDate = presentday + "-" + presentmonth + "-" + presentyear;
		SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy");
		Date todayconverteddate = formattedDate.parse(todayDate);
		Date chosenconverteddate = formattedDate.parse(chosendate);
		if (chosenconverteddate.compareTo(todayconverteddate) == 0) {
			isSameDay = true;
		}
		return isSameDay;
	}

	/*
	 * The below method check whether the min and max entered by the user are in
	 * correct range or not
	 */
	public boolean validateCountRange(String max, String min) {
		boolean hasError = false;
		// Both values must be integers. min ≥ max is checked first, then the 0–100 bounds; e.g.
		// min 5 and max 5 fail the first check, while min 0 and max 100 pass and clear the alert.
		int maxcount = Integer.parseInt(max);
		int mincount = Integer.parseInt(min);
		if (mincount >= maxcount) {
			responseAlert.setVisibility(View.VISIBLE);
			responseAlert
					.setText("Maximum can't be less than or equal to minimum value.Please check again");
			hasError = true;
		} else {
			if (mincount < 0 || maxcount > 100) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert
						.setText("The expected range can vary from 0 to 100.");
				hasError = true;
			} else {
				responseAlert.setText("");

			}
		}
		return hasError;
	}

	/*
	 * The below method return the array of sub-categories
	 */
	public List<String> getSubcategories(String category) {
		int counter = 0;
		List<String> keys_list = new ArrayList<String>();
		// Keys come out in map iteration order; the category must already be present in
		// categoryMap.
		for (String subcategory : categoryMap.get(category).keySet()) {
			keys_list.add(counter, subcategory);
			counter++;
		}
		return keys_list;
	}

	/*
	 * The below method display the time picker dialog
	 */
	public void showTimePicker(final int buttonId) {
		final Calendar c = Calendar.getInstance();
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		currentMinute = c.get(Calendar.MINUTE);
		// Opens at the present time in 12-hour display. buttonId 0 routes to setStartTime and 1 to
		// setEndTime; any other id discards the pick. A ParseException is printed and leaves the
		// button unchanged.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hh, int mm) {
						try {
							if (buttonId == 0) {
								setStartTime(hh, mm);
							} else if (buttonId == 1) {
								setEndTime(hh, mm);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, currentHour, currentMinute, false);
		timePickerDialog.show();
	}

	/*
	 * The below method sets the time chosen by the user as an end time
	 */
	public void setEndTime(int hh, int mm) throws ParseException {
		Calendar c = Calendar.getInstance();
		int presenthour = c.get(Calendar.HOUR_OF_DAY), presentminute = c
				.get(Calendar.MINUTE);
		String time = presenthour + ":" + presentminute + ":" + "00";
		SimpleDateFormat formattedDate = new SimpleDateFormat("HH:mm:ss");
		formattedDate.setTimeZone(c.getTimeZone());
		Date chosentime = formattedDate.parse(hh + ":" + mm + ":" + "00");
		Date start = formattedDate.parse("09:00:00");
		Date end = formattedDate.parse("18:00:00");
		Date presenttime = formattedDate.parse(time);
		boolean dateIsToday = isToday(dateButton.getText().toString());
		// Diff calculation
		int chosenbucket = getTimeWindow(hh, mm);
		// Reads the current start time so the end can be checked against the start's window and
		// the length of the span.
		String startTimeString = startTimeButton.getText().toString();
		String[] startTimeStringArray = startTimeString.split(":");
		int[] startTimeIntArray = new int[startTimeStringArray.length];
		for (int i = 0; i < startTimeStringArray.length; i++) {
			startTimeIntArray[i] = Integer.parseInt(startTimeStringArray[i]);
		}
		int startbucket = getTimeWindow(startTimeIntArray[0],
				startTimeIntArray[1]);
		Date startTimestamp = formattedDate.parse(startTimeButton.getText()
				.toString() + ":" + "00");
		// Minutes from start to end, e.g. start 12:10 and end 12:20 give 10, which is rejected
		// when minDurationMinutes is 15.
		long difference = chosentime.getTime() - startTimestamp.getTime();
		int durationMinutes = (int) ((difference / 60) / 1000);
		if ((startbucket == 1) || (startbucket == 2) || (startbucket == 3)) {
			Date windowStart = null;
			if (startbucket == 1) {
				windowStart = formattedDate.parse("09:00:00");
			} else if (startbucket == 2) {
				windowStart = formattedDate.parse("12:00:00");
			} else if (startbucket == 3) {
				windowStart = formattedDate.parse("15:00:00");
			}
			long millisBeforeWindow = windowStart.getTime() - presenttime.getTime();
			minutesBeforeWindow = (int) ((millisBeforeWindow / 60) / 1000);
		}
		// Checks run in order: earlier than now on today's date, outside 09:00–18:00, a window
		// different from the start's, then too short a span. Each rejection reopens the end
		// picker.
		if (dateIsToday == true && chosentime.compareTo(presenttime) < 0) {
			showTimePicker(1);
			Toast.makeText(context, "Please select a valid time. ",
					Toast.LENGTH_SHORT).show();
		} else if (chosentime.before(start) || (chosentime.after(end))) {
			showTimePicker(1);
			Toast.makeText(context,
					"Task can only be performed from 9 am to 6 pm on working days.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (startbucket != chosenbucket) {
				showTimePicker(1);
				Toast.makeText(
						context,
						"A task can only be posted in one time window (Start & End time doesn't lie in same window).",
						Toast.LENGTH_SHORT).show();
			} else if (durationMinutes < minDurationMinutes) {
				showTimePicker(1);
				Toast.makeText(context,
						"15 minutes should be min. margin to perform task.",
						Toast.LENGTH_SHORT).show();
			} else {
				endTimeButton.setText(hh + ":" + mm);
			}
		}
	}
	/*
	 * The below method returns the integer type corresponding to the 
	 * time chosen by the user
	 */
	public int getTimeWindow(int hour, int minute) throws ParseException {
		// 9999 is returned for any time outside the three windows.
		int winNum = 9999;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// The first argument is parsed as the hour. Windows are half-open: 9:00–11:59 gives 1,
		// 12:00–14:59 gives 2 and 15:00–17:59 gives 3, while 8:59 and 18:00 give 9999.
		Date chosentime = sdf.parse(hour + ":" + minute + ":" + "00");
		String bucket[] = { "9:00:00", "12:00:00", "15:00:00", "18:00:00" };
		Date[] bucket_array = new Date[bucket.length];
		for (int i = 0; i < bucket.length; i++) {
			bucket_array[i] = sdf.parse(bucket[i]);
		}
		if (chosentime.compareTo(bucket_array[0]) >= 0
				&& chosentime.compareTo(bucket_array[1]) < 0) {
			winNum = 1;
		} else if (chosentime.compareTo(bucket_array[1]) >= 0
				&& chosentime.compareTo(bucket_array[2]) < 0) {
			winNum = 2;
		} else if (chosentime.compareTo(bucket_array[2]) >= 0
				&& chosentime.compareTo(bucket_array[3]) < 0) {
			winNum = 3;
		}
		return winNum;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context comes from getActivity() and is used by every dialog, toast and adapter below, so it must
		// be set before loadTaskConstraints runs.
		context = getActivity();
		uiHelper = new DialogHelper(context);
		// Relies on the views found by the inflater override; titleEdit and the other views are
		// null until it has run.
		loadTaskConstraints();
		titleEdit.addTextChangedListener(titleWatcher);
		String[] type_names = { "Free Text", "Counting",
				"Discrete Valued Multiple Choice" };
		typeAdapter = new ArrayAdapter<String>(context,
				R.layout.fragment_create_task_customize_spinner, type_names);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner
				.setOnItemSelectedListener(new SpinnerItemListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Changing the type clears earlier response input and resets the static
						// values to a single space, which validateInputs treats as empty.
						responseAlert.setText("");
						optionsEdit.setText("");
						maxEdit.setText("");
						minEdit.setText("");
						optionsValue = " ";
						minValue = " ";
						maxValue = " ";
						selectedType = parent.getItemAtPosition(position)
								.toString();
						if (selectedType.equals("Free Text")) {
							optionsEdit.setVisibility(View.GONE);
							maxEdit.setVisibility(View.GONE);
							minEdit.setVisibility(View.GONE);
						} else if (selectedType.equals("Counting")) {
							optionsEdit.setVisibility(View.GONE);
							maxEdit.setVisibility(View.VISIBLE);
							minEdit.setVisibility(View.VISIBLE);
							maxEdit.setHint("Max. Range value");
							minEdit.setHint("Min. Range value");
						} else if (selectedType
								.equals("Discrete Valued Multiple Choice")) {
							maxEdit.setVisibility(View.GONE);
							minEdit.setVisibility(View.GONE);
							optionsEdit.setVisibility(View.VISIBLE);
							optionsEdit
									.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
							optionsEdit
									.setHint("Comma separated options eg. yes,no");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Same defaults as after the constraint load, so the form shows now and an hour later
		// before the server answers.
		final Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH);
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		currentMinute = c.get(Calendar.MINUTE);
		String date = currentDay + "-" + (currentMonth + 1) + "-" + currentYear;
		dateButton.setText(date);
		startTimeButton.setText(currentHour + ":" + currentMinute);
		endTimeButton.setText((currentHour + 1) + ":" + (currentMinute));
		// Each button only opens its picker; the picker handlers decide whether the chosen value
		// is written back.
		dateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker();
			}
		});
		// Starting time picker dialog
		startTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePicker(0);
			}
		});
		// Ending time picker dialog

		endTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePicker(1);
			}
		});
		categorySpinner
				.setOnItemSelectedListener(new SpinnerItemListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String category = parent.getItemAtPosition(position)
								.toString();
						// Each category pick rebuilds the subcategory list, which in turn rebuilds
						// the options through the subcategory listener below.
						subcategoryAdapter = new ArrayAdapter<String>(context,
								R.layout.fragment_create_task_customize_spinner,
								getSubcategories(category));
						subcategorySpinner.setAdapter(subcategoryAdapter);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		subcategorySpinner
				.setOnItemSelectedListener(new SpinnerItemListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// selectedSubcategory receives the subcategory label, and getOptions uses it
						// together with the category spinner's current selection.
						selectedSubcategory = parent.getItemAtPosition(position)
								.toString();
						optionAdapter = new ArrayAdapter<String>(context,
								R.layout.fragment_create_task_customize_spinner,
								getOptions(categorySpinner.getSelectedItem()
										.toString(), selectedSubcategory));
						optionSpinner.setAdapter(optionAdapter);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		createButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean validationError = false;
				try {
					validationError = validateInputs();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// On success all alerts are blanked to a single space before submitting; on
				// failure the alerts set during validation stay visible.
				if (!validationError) {
					titleAlert.setText(" ");
					descriptionAlert.setText(" ");
					dateAlert.setText(" ");
					timeAlert.setText(" ");
					responseAlert.setText(" ");
					rewardAlert.setText(" ");
					submitTask();
				} else {
					Toast.makeText(context, "Submission failed.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Help icons launching the information dialogs
		// Help Icon
		helpTypeIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				uiHelper.showResponseTypeHelp();
			}
		});
		// Help Icon
		helpAmountIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				uiHelper.showRewardHelp();
			}
		});
		// Help Icon
		helpTimingsIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Passes the current constraint values, which are still zero or null if the load
				// has not completed.
				uiHelper.showTaskTimeWindowInfo(minDurationMinutes,
						minMarginMinutes, lastTrialDay, planningDays);
			}
		});

	}

	/*
	 * The below method validates the options posted by the user
	 */
	public boolean validateOptions(String options) {
		boolean hasError = false;
		// Limit -1 keeps trailing empty parts, so "yes,no," gives ["yes","no",""] and fails as
		// empty. Only parts that are exactly one space fail the whitespace test, so " no" passes.
		String[] optionArray = options.split(",", -1);
		for (int index = 0; index < optionArray.length; index++) {
			if (optionArray[index].equals(" ")) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert.setText("Invalid option: The option can't be whitespace");
				hasError = true;
				// The first bad part stops the scan and leaves its message in place.
				break;
			} else if (options == null) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert.setText("Invalid option: The option can't be null");
				hasError = true;
				break;
			} else if (optionArray[index].length() == 0) {
				responseAlert.setVisibility(View.VISIBLE);
				responseAlert.setText("Invalid option: The option can't be empty string");
				hasError = true;
				break;
			} else {
				responseAlert.setText("");
			}
		}
		return hasError;
	}

	/*
	 * The below method validates the reward posted by the user
	 */
	public boolean validateReward(String rewardText) {
		boolean hasError = false;
		// Null, empty or blank input counts as invalid without setting an alert here;
		// validateInputs shows its own empty-field message for that case.
		if (rewardText == null || rewardText.trim().isEmpty() || rewardText.isEmpty()) {
			hasError = true;
		} else {
			Float enteredReward = Float.parseFloat(rewardText);
			DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
			Float reward_value = Float.parseFloat(df.format(enteredReward));
			// Rounding happens first, so 0.499 becomes 0.5 and passes. Out-of-range amounts and
			// amounts above the balance share one message, which validateInputs then replaces.
			if (reward_value < 0.5 || reward_value > 10 || reward < reward_value) {
				rewardAlert.setVisibility(View.VISIBLE);
				rewardAlert.setText("SGD Range is 0.5 to 10.");
				hasError = true;
			} else {
				rewardAlert.setText(" ");
			}
		}
		return hasError;
	}

	/*
	 * The below watcher shows how many characters are left for the title
	 */
	private final TextWatcher titleWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Remaining count is titleLimit minus the current length, e.g. a limit of 50 with 49
			// characters shows "1 char left". Before the limit loads, titleLimit is 0 and the
			// count goes negative.
			if (titleLimit - s.length() == 0 || titleLimit - s.length() == 1) {
				charCountView.setText(String.valueOf(titleLimit - s.length())
						+ " char left");
			} else {
				charCountView.setText(String.valueOf(titleLimit - s.length())
						+ " chars left");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

}
