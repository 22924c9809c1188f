/*
 * Builds the settings screen from R.xml.prefs and wires every entry in onCreate. Most list and
 * text entries first show the stored value as their summary, write a default when nothing is
 * stored, and then get a change listener that keeps the summary current. The numeric entries and
 * the two directory entries check input in their listeners and reset bad or empty input. Entries
 * that change what the home-screen widgets show send an explicit "points.POINTS_UPDATED" broadcast
 * to widget classes, either inline or through the static sendUpdateIntent. The remaining entries
 * open dialogs or external activities, or call Util for export, import and data removal.
 */
package com.valderel.pt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.valderel.pt.widgets.FourByOneWidget;
import com.valderel.pt.widgets.OneByTwoWidget;
import com.valderel.pt.widgets.ToUseAndRemainingWidget;

/**
 * Holds no fields of its own: every setting lives in the preference entries loaded from
 * R.xml.prefs and is read back by key through findPreference.
 */
public class PointsMenuActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  
        // Must run before any findPreference call below, because a lookup returns null until the
        // XML hierarchy is loaded, and each cast and call after it would then fail.
        addPreferencesFromResource(R.xml.prefs);
        
        final ListPreference weekDayPref = (ListPreference) findPreference("startOfSinsWeek");
        // A stored value wins; otherwise "Sunday" is written so the saved value and the summary
        // agree. The same check-then-default pattern is repeated for each list entry below.
        if(weekDayPref.getValue() != null && weekDayPref.getValue().toString().length() > 0 ) {
        	weekDayPref.setSummary(weekDayPref.getValue().toString());
        } else {
        	weekDayPref.setValue("Sunday");
        	weekDayPref.setSummary("Sunday");
        }
        
        // onPreferenceChange runs before the new value is saved, so the summary is set from
        // newValue; returning true then lets the list store it.
        weekDayPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
   				ListPreference weekDayPref = (ListPreference)preference;
       			weekDayPref.setSummary( (String) newValue);
       			return true;
       		}
        });   
        
        
        final EditTextPreference maxSins = (EditTextPreference) findPreference("weeklySinLimit");
        if(maxSins.getText() != null && maxSins.getText().length() >0  ) {
        	try {
        		// The parsed int is thrown away and the setting stays a string. Values outside int
        		// range fail as well: "3000000000" throws NumberFormatException and is reset to
        		// "0" with a toast.
        		Integer.parseInt(maxSins.getText()); //this is just a check
        		maxSins.setSummary(maxSins.getText());        		
        	} catch (Exception e1) {
        		//not a number issue
        		maxSins.setText("0");
        		maxSins.setSummary("0");
        		Toast.makeText(getApplicationContext(),  "Sorry, the limit you entered was invalid!  Please enter a valid number.", Toast.LENGTH_LONG).show();
        	}        	
        } else {
        	// An unset or empty limit is stored as "0", so the saved text always parses as a
        	// number.
        	maxSins.setText("0");
        	maxSins.setSummary("0");
        }
        
        maxSins.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			EditTextPreference maxSins = (EditTextPreference)preference;
       			String new_value = (String)newValue;
       			// An empty entry is not treated as a parse failure: it takes the else branch and
       			// is reset to "0" without a toast.
       			if(new_value.length() > 0) {
       				try {
      	        		Integer.parseInt((String)newValue);
      	        		maxSins.setSummary((String) newValue);        		
      	        	} catch (Exception e1) {
      	        		//not a number issue
      	        		maxSins.setText("0");
      	        		maxSins.setSummary("0");
  		        		Toast.makeText(getApplicationContext(),  "Sorry, the limit you entered was invalid!  Please enter a valid number.", Toast.LENGTH_LONG).show();       	        		
      	        	}        
       			} else {
       				maxSins.setText("0");
       				maxSins.setSummary("0");
       			}
       			// The widgets are refreshed after every change, including entries that were
       			// rejected and reset to "0".
       			// A rejected entry returns false, so the dialog keeps the reset "0" instead of storing it.
       			PointsMenuActivity.sendUpdateIntent(getApplicationContext());
       			// Trace: "12" parses, the summary becomes "12" and matches the input, so true;
       			// "abc" or an empty entry leaves the summary at "0", so false. Typing "0" itself
       			// matches and is stored.
       			return new_value.equals(maxSins.getSummary());
       		}
        });   
        
        // Defaults to "Show Days Total" when nothing is stored.
        final ListPreference totalPref = (ListPreference) findPreference("homeScreenTotal");
        if(totalPref.getValue() != null && totalPref.getValue().toString().length() > 0 ) {
        	totalPref.setSummary(totalPref.getValue().toString());
        } else {
        	totalPref.setValue("Show Days Total");
        	totalPref.setSummary("Show Days Total");
        }
        
        totalPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
   				ListPreference totalPref = (ListPreference)preference;
       			totalPref.setSummary( (String) newValue);
       			
       			//update the widgets
       			Intent intent = new Intent(PointsMenuActivity.this.getApplicationContext(), OneByTwoWidget.class);
       			// An Intent built with a class targets only that component, so each widget class
       			// gets its own broadcast. This handler reaches three classes; sendUpdateIntent
       			// also reaches PointsWidgetProvider.
       			intent.setAction("points.POINTS_UPDATED");
       			PointsMenuActivity.this.getApplicationContext().sendBroadcast(intent);
       			
       			intent = new Intent(PointsMenuActivity.this.getApplicationContext(), FourByOneWidget.class);
  				intent.setAction("points.POINTS_UPDATED");
  				PointsMenuActivity.this.getApplicationContext().sendBroadcast(intent);
  				
  				intent = new Intent(PointsMenuActivity.this.getApplicationContext(), ToUseAndRemainingWidget.class);
  				intent.setAction("points.POINTS_UPDATED");
  				PointsMenuActivity.this.getApplicationContext().sendBroadcast(intent);
       			
       			return true;
       		}
        });   
        
        // The default comes from R.string.date_format_uk, and the same string is used for both
        // value and summary.
        final ListPreference dateFormatPref = (ListPreference) findPreference("dateFormat");
        if(dateFormatPref.getValue() != null && dateFormatPref.getValue().toString().length() > 0 ) {
        	dateFormatPref.setSummary(dateFormatPref.getValue().toString());
        } else {
        	dateFormatPref.setValue(getString(R.string.date_format_uk));
        	dateFormatPref.setSummary(getString(R.string.date_format_uk));
        }
        
        dateFormatPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			ListPreference dateFormatPref = (ListPreference)preference;
       			dateFormatPref.setSummary( (String) newValue);
       			return true;
       		}
        });       
        
        // Defaults to R.string.afterPointsAdd_return.
        final ListPreference afterPointsAddedPref = (ListPreference) findPreference("afterPointsAdded");
        if(afterPointsAddedPref.getValue() != null && afterPointsAddedPref.getValue().toString().length() > 0 ) {
        	afterPointsAddedPref.setSummary(afterPointsAddedPref.getValue().toString());
        } else {
        	afterPointsAddedPref.setValue(getString(R.string.afterPointsAdd_return));
        	afterPointsAddedPref.setSummary(getString(R.string.afterPointsAdd_return));
        }
        
        afterPointsAddedPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			ListPreference afterPointsAddedPref = (ListPreference)preference;
       			afterPointsAddedPref.setSummary( (String) newValue);
       			return true;
       		}
        });    
        
        // Defaults to R.string.pointsAdd_button.
        final ListPreference pointsAddPref = (ListPreference) findPreference("pointsAddEnter");
        if(pointsAddPref.getValue() != null && pointsAddPref.getValue().toString().length() > 0 ) {
        	pointsAddPref.setSummary(pointsAddPref.getValue().toString());
        } else {
        	pointsAddPref.setValue(getString(R.string.pointsAdd_button));
        	pointsAddPref.setSummary(getString(R.string.pointsAdd_button));
        }
        
        pointsAddPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			ListPreference pointsAddPref = (ListPreference)preference;
       			pointsAddPref.setSummary( (String) newValue);
       			return true;
       		}
        });       
        
        //Contact Me
        Preference contact = findPreference("contact");
        contact.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	// Builds a plain-text send request with one recipient in EXTRA_EMAIL and a fixed
            	// subject, and leaves the choice of app to the system.
            	Intent email = new Intent(Intent.ACTION_SEND);
            	email.setType("text/plain");
            	email.putExtra(Intent.EXTRA_EMAIL, new String[] {"planapp@mail.example"});
            	email.putExtra(Intent.EXTRA_SUBJECT, "Plan Tracker App Comment");
            	PointsMenuActivity.this.startActivity(email);
                    
                return true;
            }
        });      
        
        //Import/Export how to
        Preference importHowTo = findPreference("importHowTo");
        importHowTo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	PointsMenuActivity.this.displayImportHowTo();                   
                return true;
            }
        });   
               
        //Export db
        Preference exportDB = findPreference("exportDB");
        exportDB.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	try {
            		// The directory is read from the "exportLocation" entry at click time, so a
            		// directory changed moments ago is used. This listener is attached before that
            		// entry is defaulted below, which is harmless because of that late lookup.
            		Util.exportDBToCSV( getApplicationContext(),  ((EditTextPreference) findPreference("exportLocation")).getText());
            	} catch (Exception e) {
            		// Any exception from the export, such as an unusable directory, ends here: its
            		// message is appended to the toast, and the click is still reported as
            		// handled.
            		Toast.makeText(getApplicationContext(), "Export Failed. Please ensure Export Directory is valid - " + e.getMessage(), Toast.LENGTH_LONG).show();   
            	}
                return true;
            }
        });         
        
        //Export info       
        final EditTextPreference exportLocation = (EditTextPreference) findPreference("exportLocation");
        // With nothing stored, the public Downloads directory's absolute path becomes both the
        // value and the summary.
        if(exportLocation.getText() != null && exportLocation.getText().length() > 0 ) {
        	exportLocation.setSummary(exportLocation.getText());
        } else {
        	exportLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());        	
        	exportLocation.setSummary( exportLocation.getText());
        }
        
        exportLocation.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			EditTextPreference exportLocation = (EditTextPreference)preference;
       			// An empty entry resets text and summary to the Downloads path and returns false
       			// so the empty string is not saved. Any non-empty string is accepted as typed and
       			// only used when an export runs.
       			if( ((String)newValue).length() > 0 ) {
       				exportLocation.setSummary( (String) newValue);
       			} else {
       				exportLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());         			
       				exportLocation.setSummary( exportLocation.getText());
        		}
       			return ((String)newValue).length() > 0;
       		}
        });           
        
        //Import db
        Preference importDB = findPreference("importDB");
        importDB.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	try {
            		// Like export, the directory is read from "importLocation" at click time, and
            		// any failure is reported through the toast below.
            		Util.importLibraryFromCSVtoDB( getApplicationContext(),  ((EditTextPreference) findPreference("importLocation")).getText());
            	} catch (Exception e) {
            		Toast.makeText(getApplicationContext(), "Error attempting to import - " + e.getMessage(), Toast.LENGTH_LONG).show();   
            	}
                return true;
            }
        });  
        
        //Import info
        final EditTextPreference importLocation = (EditTextPreference) findPreference("importLocation");
        // Same Downloads-path default as the export directory.
        if(importLocation.getText() != null && importLocation.getText().length() > 0 ) {
        	importLocation.setSummary(importLocation.getText());
        } else {
        	importLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());        	
        	importLocation.setSummary( importLocation.getText());
        }
        
        importLocation.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			EditTextPreference importLocation = (EditTextPreference)preference;
       			// Same rule as the export directory: empty input falls back to the Downloads path
       			// and returns false, and non-empty input is stored as typed.
       			if( ((String)newValue).length() > 0 ) {
       				importLocation.setSummary( (String) newValue);
       			} else {
       				importLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());         			
       				importLocation.setSummary( importLocation.getText());
        		}
       			return ((String)newValue).length() > 0;
       		}
        });          
        
        //Get Ad Free
        Preference getAdFree = findPreference("getAdFree");
        getAdFree.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	// ACTION_VIEW with an http URI lets the system pick the app that opens the store
            	// page.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.ptaf")); 
            	startActivity(intent);
                return true;
            }
        });    
        
        //Rate
        Preference rate = findPreference("rate");
        rate.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.pt")); 
            	startActivity(intent);
                return true;
            }
        });    
        
        //Fix up for widget
        final ListPreference widgetPref = (ListPreference) findPreference("weeklyOrDaily");
        // No default is written here, unlike the other lists; when nothing is stored the summary
        // is left unchanged.
        if(widgetPref.getValue() != null && widgetPref.getValue().toString().length() > 0 ) {
        	widgetPref.setSummary(widgetPref.getValue().toString());
        }
        
        widgetPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
       		public boolean onPreferenceChange(Preference preference, Object newValue) {
       			ListPreference widgetPref = (ListPreference)preference;
       			widgetPref.setSummary( (String) newValue);

       			// update the widget
				Intent intent = new Intent(PointsMenuActivity.this.getApplicationContext(), PointsWidgetProvider.class);
				// Only PointsWidgetProvider is notified of this change, not the other widget
				// classes.
				intent.setAction("points.POINTS_UPDATED");
				PointsMenuActivity.this.getApplicationContext().sendBroadcast(intent);
				
       			return true;
       		}
        });              
        
        //How to add widget
      Preference pref = findPreference("widgetHowTo");
      pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
          public boolean onPreferenceClick(Preference preference) {
          	PointsMenuActivity.this.displayHowToAddWidget();
              return true;
          }
      });    
        
      //for if the daily or weekly points update
      final ListPreference dailyOrWeeklyPointsLimits = (ListPreference) findPreference("dailyOrWeeklyPointsLimits");
      // Relies on maxSins from above. Example: a stored "Weekly Limit" gives the title "Weekly
      // Target Value"; any other value, such as "Daily Limit", gives "Daily Target Value".
      if(dailyOrWeeklyPointsLimits.getValue() != null && dailyOrWeeklyPointsLimits.getValue().toString().length() > 0 ) {
      	dailyOrWeeklyPointsLimits.setSummary(dailyOrWeeklyPointsLimits.getValue().toString());
      	if(dailyOrWeeklyPointsLimits.getValue().toString().equals("Weekly Limit")) {
      		maxSins.setTitle("Weekly Target Value");
      	} else {
      		maxSins.setTitle("Daily Target Value");      		
      	}
      } else {
      	dailyOrWeeklyPointsLimits.setValue("Daily Limit");
      	dailyOrWeeklyPointsLimits.setSummary("Daily Limit");
      	maxSins.setTitle("Daily Target Value");
      }
      
      dailyOrWeeklyPointsLimits.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
     		public boolean onPreferenceChange(Preference preference, Object newValue) {
     			ListPreference dailyOrWeeklyPointsLimits = (ListPreference)preference;
     			dailyOrWeeklyPointsLimits.setSummary( (String) newValue);

     			// Looks up the same "weeklySinLimit" entry held in maxSins. Only its title
     			// changes; the stored number is kept as it is.
     			final EditTextPreference maxPoints = (EditTextPreference) findPreference("weeklySinLimit");
     			
     			if( ((String)newValue).equals("Weekly Limit") ) {
     				maxPoints.setTitle("Weekly Target Value");
     			} else {
     				maxPoints.setTitle("Daily Target Value");
     			}
       			return true;
       		}
        });           
      
	        //Fix the bonus points to add 
	        final EditTextPreference bonusPoints = (EditTextPreference) findPreference("bonusPoints");
	        // Same validate-or-reset pattern as the limit, with its own toast text.
	        if(bonusPoints.getText() != null && bonusPoints.getText().length() >0  ) {
	        	try {
	        		Integer.parseInt(bonusPoints.getText()); //this is just a check
	        		bonusPoints.setSummary(bonusPoints.getText());        		
	        	} catch (Exception e1) {
	        		//not a number issue
	        		bonusPoints.setText("0");
	        		bonusPoints.setSummary("0");
	        		Toast.makeText(getApplicationContext(),  "Sorry, the bonus amount you entered was invalid!  Please enter a valid number.", Toast.LENGTH_LONG).show();
	        	}        	
	        } else {
	        	bonusPoints.setText("0");
	        	bonusPoints.setSummary("0");
	        }
	        
	        bonusPoints.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
	       		public boolean onPreferenceChange(Preference preference, Object newValue) {
	       			EditTextPreference bonusPoints = (EditTextPreference)preference;
	       			String new_value = (String)newValue;
	       			// An empty entry goes to the else branch and becomes "0" without a toast.
	       			if(new_value.length() > 0) {
	       				try {
	      	        		Integer.parseInt((String)newValue);
	      	        		bonusPoints.setSummary((String) newValue);        		
	      	        	} catch (Exception e1) {
	      	        		//not a number issue
	      	        		bonusPoints.setText("0");
	      	        		bonusPoints.setSummary("0");
	      	        		Toast.makeText(getApplicationContext(),  "Sorry, the bonus amount you entered was invalid!  Please enter a valid number.", Toast.LENGTH_LONG).show();
	      	        	}        
	       			} else {
	       				bonusPoints.setText("0");
	       				bonusPoints.setSummary("0");
	       			}
	       			PointsMenuActivity.sendUpdateIntent(getApplicationContext());
	       			// Same rule as the limit: the input is stored only when the summary still
	       			// equals it, so "5" is kept while "x" or an empty entry is not.
	       			return new_value.equals(bonusPoints.getSummary());
	       		}
	       		
	        });   
	        
	        //Enable bonus points
	        final CheckBoxPreference bonusPointsEnabled = (CheckBoxPreference) findPreference("bonusPointsEnabled");
	        // The enabled state of the bonus amount follows the checkbox. Disabling only greys the
	        // entry out; its stored value is kept.
	        if( bonusPointsEnabled.isChecked()) {
	        	bonusPoints.setEnabled(true);
	        } else {
	        	bonusPoints.setEnabled(false);
	        }      
	        
	        bonusPointsEnabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	    		
	       		public boolean onPreferenceChange(Preference preference, Object newValue) {
	       			 CheckBoxPreference bonusPointsEnabled = (CheckBoxPreference)preference;
	       			 EditTextPreference bonusPoints = (EditTextPreference) findPreference("bonusPoints");
	       			 // For a checkbox newValue is a Boolean, so toString gives "true" or "false".
	       			 if(newValue.toString().equals("true")) {
	       				 bonusPoints.setEnabled(true);
	       			 } else {
	       				 bonusPoints.setEnabled(false);
	       			 }
	       			 
	       			 //update the widget
	       			 Intent intent = new Intent(PointsMenuActivity.this.getApplicationContext(), ToUseAndRemainingWidget.class);
	  				// Only ToUseAndRemainingWidget is told about the toggle.
	  				intent.setAction("points.POINTS_UPDATED");
	  				PointsMenuActivity.this.getApplicationContext().sendBroadcast(intent);
	  				
	       			 return true;
	       		}
	        });              
	        
        //twitter
        Preference twitter = findPreference("twitterInfo");
        twitter.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	// Opens the profile page through ACTION_VIEW, the same way as the store links.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/ExampleAppAccount")); 
            	startActivity(intent);
            
                return true;
            }
        });    
        
	       
	    //Data retention
	       final ListPreference dataRetentionPref = (ListPreference) findPreference("dataRetention");
	       // Defaults to R.string.data_retention_all.
	       if(dataRetentionPref.getValue() != null && dataRetentionPref.getValue().toString().length() > 0 ) {
	       	dataRetentionPref.setSummary(dataRetentionPref.getValue().toString());
	       } else {
	       	dataRetentionPref.setValue(getString(R.string.data_retention_all));
	       	dataRetentionPref.setSummary(getString(R.string.data_retention_all));
	       }
	       
	       dataRetentionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
	      		public boolean onPreferenceChange(Preference preference, Object newValue) {
	      			ListPreference dataRetentionPref = (ListPreference)preference;
	      			dataRetentionPref.setSummary( (String) newValue);
	      			return true;
	      		}
	       });             
        
	       //Remove old data
	       Preference removeData = findPreference("removeData");
	       removeData.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	           public boolean onPreferenceClick(Preference preference) {
               	// Removal runs on the click, then the toast follows; no exception from it is
               	// caught here.
               	Util.dataRemoval( getApplicationContext());
               	Toast.makeText(getApplicationContext(), "Removal Done.", Toast.LENGTH_SHORT).show();
	               return true;
	           }
	       }); 	        
    }    
    
    /**
     * Shows a fixed instruction text in a dialog built fresh on each call.
     */
    private void displayHowToAddWidget() {
	    AlertDialog howToAlert = new AlertDialog.Builder(this).create();
	    howToAlert.setTitle("Adding the Widget"); //to guide user with widget instructions

	    howToAlert.setMessage("To add the Widget please follow the below instructions.\n\n" +       		
	    		"1. Go to the screen you would like the widget to appear on.\n\n" +
	    		"2. Press and hold your finger on an empty space. After a few seconds a menu will appear, select the Widget option.\n\n" +
	    		"3. Find and select the Points Tracker from the displayed list.\n\n" +
	    		"This should sort it for you, though the process for some versions of Android (and phones) can differ. " +
	    		"If the above doesn't work try Googling for instructions on how to add widgets for your phone.\n\n" +
	    		"Thanks,\nSam"
	    		);        	        	                
	    // The listener does nothing; the dialog closes itself when the button is pressed.
	    howToAlert.setButton("Close", new DialogInterface.OnClickListener() {

	    	public void onClick(DialogInterface dialog, int which) {
	    	}

	   });
	   howToAlert.show();
	}    
    
    /**
     * Describes the export and import file name and the two directory entries. Nothing is read
     * from the preferences here, so the text does not reflect the current directories.
     */
    private void displayImportHowTo() {
	    AlertDialog howToAlert = new AlertDialog.Builder(this).create();
	    howToAlert.setTitle("Library Import/Export"); //to guide user with import/export instructions

	    howToAlert.setMessage("The Export option lets you save your Plan Library data as a text file on your phone or SD Card, allowing you to transfer that file to another device and Import the data simply.  " +
	    		"The exported file will be called \"PlanTracker-LibraryData.txt\" and it will be created in the location shown under the 'Export Directory'.\n\n" +
	    		"The Import works the same way in reverse, a file called \"PlanTracker-LibraryData.txt\" must be placed in the location shown under the 'Import Directory'.  " +
	    		"Selecting the Import option will load all the items in the file, skipping any that already exist, to your Library.\n\n" +
	    		"This new feature means as well as taking your Library to a new phone you can introduce a friend to the app and share your Library with them so they are ready to go from day 1.\n\n" +
	    		"As always, if you have any issues or questions about this then please contact me and I'll try to assist as best I can.\n\n" +
	    		"Thanks,\nSam"
	    		);        	        	                
	    howToAlert.setButton("Close", new DialogInterface.OnClickListener() {

	    	public void onClick(DialogInterface dialog, int which) {
	    	}

	   });
	   howToAlert.show();
	}        
    
    /**
     * Sends "points.POINTS_UPDATED" to four widget classes, one explicit Intent each. It is static
     * so it works with any Context; here it is used after limit and bonus changes.
     */
    public static void sendUpdateIntent(Context context) {
    	// update the widgets
    	Intent intent = new Intent(context, PointsWidgetProvider.class);
		intent.setAction("points.POINTS_UPDATED");
		context.sendBroadcast(intent);
		
		intent = new Intent(context, OneByTwoWidget.class);
		intent.setAction("points.POINTS_UPDATED");
		context.sendBroadcast(intent);
		
		intent = new Intent(context, FourByOneWidget.class);
		intent.setAction("points.POINTS_UPDATED");
		context.sendBroadcast(intent);	
		
		intent = new Intent(context, ToUseAndRemainingWidget.class);
		intent.setAction("points.POINTS_UPDATED");
		context.sendBroadcast(intent);	    			
    	
    }
}
