/*
 * Keeps a bounded history of city names in insertion order, oldest at index 0, with no duplicates.
 * addcityname drops names from the front to stay within a limit the caller passes, and
 * swapSequence returns a newest-first copy. The count field is set separately, and adding or
 * removing names never changes it.
 */
package hf.weather.record;

import java.util.ArrayList;

public class HistoryCity {
	private int citynum;
	private ArrayList<String> cityname;
	public void setcitynum(int num){
		citynum = num;
	}
	public void setcityname(ArrayList<String> newCityNames)
	{
		cityname = newCityNames;
	}
	public int getcitynum(){
		return citynum;
	}
	public ArrayList<String> getcityname()
	{
		return cityname;
	}
	/**
	 * A name already in the list returns early, so it keeps its old position. Above the limit,
	 * removenum+1 names are dropped: with size 5 and num 3, removenum is 2, three names are
	 * removed, and the add leaves 3.
	 */
	public void addcityname(String cityname,int num)
	{
		if(this.cityname!=null)
		{
		     // 判断是否重复，若重复不添加
		       for(int i=0;i<this.cityname.size();i++)
		         if(this.cityname.get(i).equals(cityname))
		         {
		        	 return;
		         }
		     // 判断添加城市名的个数是否达到上限
		       if(this.cityname.size()<num)
		         this.cityname.add(cityname);
		       else if(this.cityname.size()==num)
		       {
		         this.cityname.remove(0);
		         this.cityname.add(cityname);
		       }
		       else
		       {
		         int removenum = this.cityname.size() - num;
		         // 删除列表中前面多余的城市名，为新城市名腾出位置
		         int i = 0;
		         for (i=0;i<=removenum;i++)
		         {
		           this.cityname.remove(0);
		         }
		         this.cityname.add(cityname);
		       }
		}
		   else
		   {
			   this.cityname = new ArrayList<String>(); // 添加第1条记录
		         this.cityname.add(cityname);
		   }
	}
	/**
	 * Needs the list to exist first, created by setcityname or addcityname.
	 */
	public void removecityname(int num)
	{
		int citynum = this.cityname.size();
		if(citynum>num)
		{
			int removenum = (citynum - num);  
		      //删除列表中前面多余的城市名，使列表的个数等于num个  
		      for(int i=0;i<removenum;i++)  
		      {  
		        this.cityname.remove(0);  
		      }  
		}
	}
	public ArrayList<String> swapSequence()
	{
		ArrayList<String> newcityname = new ArrayList<String>();
	    for(int i=cityname.size()-1;i>=0;i--)  
	    {  
	      newcityname.add(cityname.get(i));  
	    }  
	    return newcityname;  
	}
}
