package com.valderel.pt;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.valderel.pt.db.DBAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date helpers pass dates as ints in yyyyMMdd form. Points and weights are ints in tenths, so 35
 * means 3.5.
 */
public class Util {
	
	/**
	 * Index + 1 matches Calendar.DAY_OF_WEEK, where SUNDAY is 1. The names must equal the stored
	 * startOfSinsWeek preference exactly.
	 */
	private static String[] days = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	
	/**
	 * return the start date of the week, you could be at, supplied as an int in format yyyyMMdd
	 */
	public static int getStartOfThisWeek(Context context){
		// Now, in the default time zone. getStartOfGivenWeek also stores the result in the
		// session.
		Calendar date = new GregorianCalendar();
		
		return getStartOfGivenWeek(date, context);

	}//end of getStartOfThisWeek
	
	
	/**
	 * return the start date of the week containing the given date, supplied as an int in format yyyyMMdd
	 * @param mostRecentWeek a date in format yyyyMMdd within the week to find the start of
	 */
	public static int getStartOfAWeek(Context context, String mostRecentWeek){
		// Expects exactly eight digits. substring(6) takes everything after the month, and the
		// time of day stays at now.
		Calendar date = new GregorianCalendar();
		// Calendar resolves these fields only when getTime runs, so the order of the three set
		// calls does not matter.
		date.set(Calendar.DATE, Integer.parseInt(mostRecentWeek.substring(6)));
		date.set(Calendar.MONTH, Integer.parseInt(mostRecentWeek.substring(4, 6))-1);
		date.set(Calendar.YEAR, Integer.parseInt(mostRecentWeek.substring(0, 4)));
		
		return getStartOfGivenWeek(date, context);

	}
	
	/**
	 * return the start date of the week, you could be at, supplied as an int in format yyyyMMdd
	 */
	public static int getStartOfGivenWeek(Calendar date, Context context){
		// The passed Calendar is moved to the week start, so the caller's object is changed. Every
		// branch stores the result through setThisWeeksStartDate.
		DateFormat df =  new SimpleDateFormat("yyyyMMdd");
		
		int todaysDate=Integer.parseInt(df.format(date.getTime()));
		
		
		int todayInt=date.get(Calendar.DAY_OF_WEEK);
				
		String startOfWeekDay= PreferenceManager.getDefaultSharedPreferences(context).getString("startOfSinsWeek", "Sunday");
		
		// Stays 0 if the preference matches no name. The first branch then always runs and goes
		// back todayInt days.
		int startInt=0;
		
		// get the int that corresponds to the startOfWeekDay
		for(int i=0; i<days.length; i++){
			
			if(startOfWeekDay.equals(days[i])){
				startInt=i+1;// add 1 as DAY_OF_WEEK starts at 1 not 0
				break;
			}
			
		}
		
		// Example: the week starts Monday (2) and today is Thursday (5), so adding -3 reaches
		// Monday.
		if (startInt<todayInt){// the week started earlier in this calendar week
			date.add(Calendar.DATE, startInt-todayInt);// always negative here
			todaysDate=Integer.parseInt(df.format(date.getTime()));// we want this week date
			PointsSession.getSession().setThisWeeksStartDate(todaysDate);// we want this in the session
		}
		else if (startInt>todayInt){// the week started in the previous calendar week
			// Days back to the start inside the previous calendar week. Example: start Saturday
			// (7), today Tuesday (3): 3 + 0 = 3, and Tuesday back 3 days is Saturday.
			int toGoBack= todayInt+(7-startInt);
			date.add(Calendar.DATE, -toGoBack);
			todaysDate=Integer.parseInt(df.format(date.getTime()));// we want this week date
			PointsSession.getSession().setThisWeeksStartDate(todaysDate);// we want this in the session
		}
		else{// today is the start of the week
			PointsSession.getSession().setThisWeeksStartDate(todaysDate);// we want this in the session
		}
		
		return todaysDate;
		
	}
	/**
	 * return the date the given number of days away, supplied as an int in format yyyyMMdd
	 * @param daysToGoBack int representing how many days to move, negative to go back
	 */
	public static int getPreviousDay(Context context, int thisWeeksDate, int daysToGoBack){
		
		// thisWeeksDate needs eight digits for the substrings below.
		String date= String.valueOf(thisWeeksDate);
	    
		// The time of day comes from now; only the date fields are replaced from the input.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		c.set(Calendar.DATE, Integer.parseInt(date.substring(6)));
		
		c.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6))-1);
		
		c.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
		
	    // The lenient add rolls over month and year ends. Example: day 01 with -1 gives the last
	    // day of the previous month.
	    c.add(Calendar.DAY_OF_YEAR, daysToGoBack);
	    
	    DateFormat df =  new SimpleDateFormat("yyyyMMdd");
	    
	    int previousDaysDate = Integer.parseInt(df.format(c.getTime()));
	    
		return previousDaysDate;	
		
	}
	
	
	/**
	 * return the days date, supplied as an int in format yyyyMMdd
	 */
	public static int getTodaysDate(){
		DateFormat df =  new SimpleDateFormat("yyyyMMdd");
		
		Calendar date = new GregorianCalendar();
		
		int todaysDate=Integer.parseInt(df.format(date.getTime()));
		
		return todaysDate;
		
	}//end of getTodaysDate
	
	
	/**
	 * returns a string of the points total is its true format with a decimal point and of if there is no decimal point i.e. its a 0 at the end
	 * then just return string up to 0 or a single 0 as a string if length is 1 i.e. = 0
	 */
	public static CharSequence getPointsTotalText(ArrayList<Points> thisWeeksSins){
		
				
		
       int totalInt= getPointsTotal(thisWeeksSins);
       
       return convertIntPointsToString(totalInt);
	}


	/**
	 * returns a string of the points int value in is true format with a decimal point and of if there is no decimal point i.e. its a 0 at the end
	 * then just return string up to 0 or a single 0 as a string if length is 1 i.e. = 0
	 */
	public static CharSequence convertIntPointsToString(int pointsInt) {
	       String  totalString;
	       
	       // Input is in tenths: 35 gives "3.5", 30 gives "3" and 0 gives "0".
	       if(String.valueOf(pointsInt).substring(String.valueOf(pointsInt).length()-1).equals("0")){
	    	   
	    	   // if value is 0 then display 0 as '0' no point?
	    	   if(String.valueOf(pointsInt).length()==1){
	    		   totalString = "0";
	    	   }
	    	   else{ // just go upto and not including the 0
	    		   totalString = String.valueOf(pointsInt).substring(0 , String.valueOf(pointsInt).length()-1);
	    	   }
	    	   
	       }
	       else{
	    	   // up to the last character - i.e. up to the decimal point
	   		totalString = String.valueOf(pointsInt).substring(0 , String.valueOf(pointsInt).length()-1);
	   		totalString += ".";

	   		// add on with a decimal point to the end i.e. 0.9
	   		totalString += String.valueOf(pointsInt).substring(String.valueOf(pointsInt).length()-1);
	   		}


		return  totalString;
	}


	/**
	 * returns the total points for the points supplied in is int form
	 */
	public static int getPointsTotal(ArrayList<Points> thisWeeksSins) {
		int totalInt=0; // points total as an int - to prevent float or decimal value stuff
		
		// Each value is read from its Double.toString text with the point removed, so it must
		// carry exactly one decimal digit. 1.5 gives 15 and 12.0 gives 120. An empty list gives 0.
		for (int i = 0; i < thisWeeksSins.size(); i++) {
       	 
          	// get this sin and convert the value to a probably 2 digit format i.e.=1.1 is passed in and output is 11, 1.0 is passed in and output is 10 and 1.9 is passed in and output is 19...
              int thisSinInt= Integer.parseInt(Double.toString(thisWeeksSins.get(i).getSinValue()).replace(".", ""));
              
              // now add this to the total
              totalInt= totalInt + thisSinInt;
          }
		return totalInt;
	}

	/**
	 * returns the number of points used this week beyond the daily limit, summed over each day
	 */
	public static int getBonusPointsUsedThisWeek(Context ctx,int sinsADayLimit) {
		 // The result is in tenths. Totals are per day, and only the part above the limit counts.
		 // The limit is compared without scaling, so it is taken in tenths too. Example with limit
		 // 50: entries 3.0 and 2.5 on one day total 55 and add 5.
		 int weeksBonusPoints=0;// used to collate the bonus points used for this week
		 int daysTotalInt=0; // points total as an int - to prevent float or decimal value stuff
		 
		// get this weeks points from the db
	       ArrayList<Points> weeksPoints= DBAdapter.getInstance(ctx).getThisWeeksSins(Util.getStartOfThisWeek(ctx));
		 
		 
	        if(weeksPoints != null && weeksPoints.size() > 0){	
	        	
	        	// Entries for one date must be consecutive. A date that reappears after another
	        	// date starts a new day total.
	        	int date= weeksPoints.get(0).getSinDate();
	        	
	     	  for (int i = 0; i < weeksPoints.size(); i++) {
	    		  
	    	       	
	    	       	if(weeksPoints.get(i).getSinDate() == date){
	    	            daysTotalInt= daysTotalInt + Integer.parseInt(Double.toString(weeksPoints.get(i).getSinValue()).replace(".", ""));
	    	            
	    	            // the last entry has no following date to trigger the check, so check here
    	                if(weeksPoints.size()==i+1){

    	                    if(daysTotalInt>sinsADayLimit){
    	                    	 weeksBonusPoints= weeksBonusPoints+ (daysTotalInt-sinsADayLimit);
    	                    }
    	                }
	    	        }
	    	       	
	    	       	else{// different date
	    	       		// The previous day is complete, so its excess is added before the total
	    	       		// restarts with this entry.
	    	       		if(daysTotalInt>sinsADayLimit){
	    	       			weeksBonusPoints= weeksBonusPoints+(daysTotalInt-sinsADayLimit);
	    	            }
	    	       		
 	    	            daysTotalInt = Integer.parseInt(Double.toString(weeksPoints.get(i).getSinValue()).replace(".", ""));
 
	    	       		date = weeksPoints.get(i).getSinDate();
	    	            
	    	            // the last entry has no following date to trigger the check, so check here
	    	            if(weeksPoints.size()==i+1){

	    	                if(daysTotalInt>sinsADayLimit){
	    	                    weeksBonusPoints= weeksBonusPoints+(daysTotalInt-sinsADayLimit);
	    	                }
	    	            }
	    	            	
	    	              	       		
	    	       	}//end of else/different date
	              
	           }//end of for loop
	     	  
	        }//end of if statement
	        return weeksBonusPoints;
	}

	/**
	 * returns the number of remaining points sins for this days a quota left for the week 
	 */
	public static CharSequence getDaysPointsRemaining(ArrayList<Points> thisWeeksSins,int sinsADayLimit) {
		int totalInt=0; // points total as an int - to prevent float or decimal value stuff
		
		for (int i = 0; i < thisWeeksSins.size(); i++) {
       	
         	// get this sin and convert the value to a probably 2 digit format i.e.=1.1 is passed in and output is 11, 1.0 is passed in and output is 10 and 1.9 is passed in and output is 19...
             int thisSinInt= Integer.parseInt(Double.toString(thisWeeksSins.get(i).getSinValue()).replace(".", ""));
             
             // now add this to the total
             totalInt= totalInt + thisSinInt;
         }
      
      
      //Take from out calculations of how many points remaining
      totalInt= (sinsADayLimit*10)-totalInt;

      
      // sinsADayLimit is whole points and is scaled to tenths above. Example: a limit of 5 with
      // 3.5 used gives 50 - 35 = 15, shown as "1.5". A negative result keeps its sign.
      String  totalString;
      
      // if value is 0 then display 0 as '0' no point?
      if(String.valueOf(totalInt).substring(String.valueOf(totalInt).length()-1).equals("0")){
   	   
   	   if(String.valueOf(totalInt).length()==1){
   		   totalString = "0";
   	   }
   	   else{
   		   totalString = String.valueOf(totalInt).substring(0 , String.valueOf(totalInt).length()-1);
   	   }
   	   
      }
      else{
   	// up to the last character - i.e. up to the decimal point
   		totalString = formatIntToDecimalPlaceString(totalInt);
   		}
		
		return totalString;
	}
	
	/**
	 * returns a string that is from various valued ints. If you pass an int of 10 here it will return "1".
	 * If you pass an int of 9 here it will return "0.9".
	 */
	public static String formatIntToDecimalPlaceString(int input) {
		// A lone non-zero digit is tenths only, so 9 becomes "0.9". 10 gives "1", 15 gives "1.5",
		// and 0 stays "0".
		String totalString = String.valueOf(input);
		
		if(totalString.length()>1){
		 
			// we have a string with more than 1 element
			// check its 10^1 column (moving right to(ish) left)
			if(totalString.substring(totalString.length()-1).equals("0")){
				
				// remove the last character as this is the decimal part, 0, of for example 1.0? 
				totalString = totalString.substring(0, totalString.length()-1);
				
			}
			else
	    		{// its 1/10s value so place a decimal point before it
	    		
	    		// everything but the last character
	    		totalString = totalString.substring(0 , totalString.length()-1);
	    		
	    		totalString += ".";
	    		

	    		totalString += String.valueOf(input).substring(String.valueOf(input).length()-1);
	    		
	    		}
			
		
		
		}// end of totalString.length()>1
		else if(!totalString.equals("0")){
				
				// 10s col value if not 0 convert to 0.1
	    		totalString="0." + totalString;
	    		
	    		}
				
		
		return totalString;
	}
	
	
	/**
	 * returns a string of a weight int in tenths and its type supplied i.e.: 793 is supplied, 
	 * WEIGHT_KILOS = '79.3kgs'...
	 * WEIGHT_STONES_LBS = '5st 9.3lbs'...
	 * WEIGHT_LBS = '79.3lbs'...
	 */
	public static String formatWeight(String weightStr, String weightType) {
		// weightStr is in tenths and needs at least two digits for the stones parse. Any type
		// other than the two named is shown as pounds.
		String formattedWeight;
		
		// build formatted weight string
		 if(weightType.equals("WEIGHT_KILOS")){
			 formattedWeight= weightStr.substring(0 , weightStr.length()-1) + "." + weightStr.substring(weightStr.length()-1) + "kgs";
		 }
		 else{
			 if(weightType.equals("WEIGHT_STONES_LBS")){
				 
				 int lbsInt= Integer.parseInt(weightStr.substring(0 , weightStr.length()-1));
				 
				 // Example: 793 gives 79 lbs, which is 5 stones with 9 left over, shown as "5st
				 // 9.3lbs". The tenths digit is appended, not converted.
				 int stones= lbsInt/14;
				 
				 int scraps= lbsInt-(14 * stones);
				 
				 formattedWeight= stones + "st " + scraps + "." + weightStr.substring(weightStr.length()-1) + "lbs";
			 }
			 else{//WEIGHT_LBS
				 formattedWeight= weightStr.substring(0 , weightStr.length()-1) + "." + weightStr.substring(weightStr.length()-1) + "lbs";
			 }
		 }
		 
		return formattedWeight;
	}
	
	/**
	 * Counts back from the start of the current week, not from today. Example: "4 Weeks" gives a
	 * cutoff 28 days before the week start. Any setting other than "Never Deleted" that is not
	 * listed leaves minusDays at 0, so the cutoff is the week start itself.
	 */
	public static void dataRemoval(Context context){
		
		// removes points older than retention period
		String dataRetention= PreferenceManager.getDefaultSharedPreferences(context).getString("dataRetention", "Never Deleted");
		
		if(!dataRetention.equals("Never Deleted")){
			String weekstart= String.valueOf(Util.getStartOfThisWeek(context));
			Calendar c = Calendar.getInstance();
			
			c.set(Calendar.DATE, Integer.parseInt(weekstart.substring(6)));
			c.set(Calendar.MONTH, Integer.parseInt(weekstart.substring(4, 6))-1);
			c.set(Calendar.YEAR, Integer.parseInt(weekstart.substring(0, 4)));
			
			int minusDays=0;
			
			// to make removal turn back time for dataRetention period
			if(dataRetention.equals("52 Weeks")){
				minusDays = -364;
			}
			else{if(dataRetention.equals("39 Weeks")){
				minusDays = -273;
			}
			else {if(dataRetention.equals("26 Weeks")){
				minusDays = -182;
			}
			else{if(dataRetention.equals("13 Weeks")){
				minusDays = -91;
			}
			else {if(dataRetention.equals("4 Weeks")){
				minusDays = -28;
			}
			else {if(dataRetention.equals("2 Weeks")){
				minusDays = -14;
			}}}}}}
			
			c.add(Calendar.DATE, minusDays);
			
			DateFormat df =  new SimpleDateFormat("yyyyMMdd");
			
			int retainUntilDate=Integer.parseInt(df.format(c.getTime()));
			
			// do db update to remove points older than retention date
			DBAdapter.getInstance(context).removePointsOlderThanRetentionPeriod(retainUntilDate);
		}
	}
	




	
	/**
	 * exports the entries in the Library from the DB to flat file as csv
	 */
	public static void exportDBToCSV(Context ctx,String pathToWriteTo){
		
		
		// write the library out with 2 commas separating vals and a new line to divide entries
		ArrayList<Points> library= DBAdapter.getInstance(ctx).getLibrary();
				
		// Each line is description,value,date. The importer splits on the last two commas, so a
		// description holding a comma reads back as written.
		if (library != null && library.size() > 0) {				
			
				int exportCount=0;
				
				File dir = new File(pathToWriteTo);
				// mkdir creates only the last directory and its result is not checked. A missing
				// parent surfaces as the FileOutputStream exception below.
				dir.mkdir();			
				
			
			
				File file = new File(dir, "PlanTracker-LibraryData.txt");
				try {
					// Replaces any existing export file with the same name.
					FileOutputStream f = new FileOutputStream(file);
					for(int i=0; i<library.size(); i++){
	                     
	                     //write item to file
	                     f.write((library.get(i).getSinDescription() +","+ Double.toString(library.get(i).getSinValue()) +","+ library.get(i).getSinDate() + "\n").getBytes());
	                     exportCount++;
					}
					f.close();	
					Toast.makeText(ctx, "Exported " + exportCount + " Library entries to " + file.getPath() , Toast.LENGTH_LONG).show();	
				}
				catch (Exception e) {
					// Any failure is shown to the user as the exception text; nothing is rethrown.
					Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
				}
				
		}
		else {
			Toast.makeText(ctx, "No Library entries to export.", Toast.LENGTH_LONG).show();
		}
						
	}
	
	
	
	/**
	 * form file one line at a time and import into DB as library entries
	 */
	public static void importLibraryFromCSVtoDB(Context ctx,String pathToReadFrom){
		
		int imported,skipped, errors;
		imported=skipped=errors=0;
		
		
		
		File myDir = new File(pathToReadFrom);
		if(!myDir.exists()){
				Toast.makeText(ctx, "Import directory not found!  Please read the Import/Export Help" , Toast.LENGTH_LONG).show();
		}
		else{

			String fname = "PlanTracker-LibraryData.txt";
			File file = new File(myDir, fname);
			if(!file.exists()){// check file exists
				Toast.makeText(ctx, "Import file not found!  Please read the Import/Export Help" , Toast.LENGTH_LONG).show();	  
			}
			else{
				
				//read the file
				String line;
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					while ((line = br.readLine()) != null) {
						
						// The per-line try means a bad line counts as an error and reading
						// continues.
						try{
							
							//get the last comma position; the description may hold commas of its own
							int divider2=line.lastIndexOf(",");
			
			    		    // A line with fewer than two commas makes divider -1, so substring throws
			    		    // and the line counts under errors.
			    		    int divider=line.lastIndexOf(",",divider2-1);// get comma before the last one			    			   
			    		    
			    			String description=line.substring(0,divider);
			    			double value=Double.parseDouble(line.substring(divider+1,divider2));
							int date=Integer.parseInt(line.substring(divider2+1));												
								
							// A false return counts as skipped, kept apart from parse errors.
							boolean success=DBAdapter.getInstance(ctx).importLibraryEntry(date, description, value, ctx);
								if(success){
									imported++;
								}
								else{// import method returned false!
									skipped++;
								}
			    		    
						}
						catch(Exception e){// line could not be parsed or imported
								errors++;
						}
					            
					}
					br.close();
				}
				catch (IOException e) {}
				
				// Also shown after a read IOException, with the counts reached so far.
				Toast.makeText(ctx, "Library Import Complete" + "\n" +
						"Imported - " + imported + "\n" + 
						"Skipped - " + skipped+ "\n" + 
						"Errors - " + errors , 
						Toast.LENGTH_LONG).show();
				
			}//end else(file exists)
		}//end else(dir exists)							
	}
	
}
