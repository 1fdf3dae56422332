/*
 * Assembles an XML recognition-result string from text lines, keyed by each line's sn_inner. Lines
 * with a listed sn_inner become single one_region elements at once; the others are sorted into
 * four group lists, each emitted afterwards as one multi-line region (m=1, ocr_rst LONG). The
 * output builds up in the PiaoJu field, which both pingJiePiaoJuXml and getPinJie append to. The
 * group lists live in fields and persist across calls on the same instance.
 */
package com.peltavan.utils;

import com.peltavan.bean.LinesBean;

import java.util.ArrayList;
import java.util.List;

public class OcrInfoUtils {
    private String PiaoJu;

    private ArrayList<LinesBean> mLB1;
    private ArrayList<LinesBean> mLB2;
    private ArrayList<LinesBean> mLB3;
    private ArrayList<LinesBean> mLB4;
    private ArrayList<LinesBean> mLB5;


    public String pingJiePiaoJuXml(List<LinesBean> lBlist){
         // Resetting PiaoJu here discards any earlier result; the header values are fixed.
         PiaoJu="<pa_apprecog_results><result>0000</result><rstmsg>sucess</rstmsg>" +
                "<pattern>1</pattern><pattern_sn>3</pattern_sn><rst_num/><rst_E13b/><angle>0</angle>" +
                "<region_num>12</region_num>";
        // j is the running sn given to each emitted region, singles first and then the groups.
        int j=0;
        for(int i=0;i<lBlist.size();i++){
            LinesBean lb=lBlist.get(i);
            switch (lb.getSn_Inner()){


                case 1:
                case 2:
                case 3:
                case 19:
                case 20:
                case 29:
                case 30:
                    String p=lb.getX()+","+lb.getY()+","+lb.getWidth()+","+lb.getHeight();
                    PiaoJu+="<one_region><sn>"+j+"</sn><m>0</m>"+
                            "<sn_inner>"+lb.getSn_Inner()+"</sn_inner><ocr_rst>"+escapeXml(lb.getContent())+"</ocr_rst>"
                            +"<p0>"+p
                            +"</p0><k0></k0></one_region>";
                    j++;
                    break;
                // Group routing: 4, 5, 22 and 23 go to mLB1; 6, 7, 24 and 25 go to mLB4; 9 to 18
                // go to mLB2; 26 to 28 go to mLB5. Values in no case, such as 8, are dropped.
                case 4:
                case 5:
                case 22:
                case 23:
                    if(mLB1==null){mLB1=new ArrayList<LinesBean>();}
                    mLB1.add(lb);
                    break;
                case 6:
                case 7:
                case 24:
                case 25:
                    if(mLB4==null){mLB4=new ArrayList<LinesBean>();}
                    mLB4.add(lb);
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    if(mLB2==null){mLB2=new ArrayList<LinesBean>();}
                    mLB2.add(lb);
                    break;

                case 21:
                    // Same as the single regions above, except that no empty k0 element is
                    // written.
                    String ss=lb.getX()+","+lb.getY()+","+lb.getWidth()+","+lb.getHeight();
                    PiaoJu+="<one_region><sn>"+j+"</sn><m>0</m>"+
                            "<sn_inner>21</sn_inner><ocr_rst>"+escapeXml(lb.getContent())+"</ocr_rst>"
                            +"<p0>"+ss
                            +"</p0></one_region>";
                    j++;

                    break;
                case 26:
                case 27:
                case 28:

                    if(mLB5==null){mLB5=new ArrayList<LinesBean>();}
                    mLB5.add(lb);



                    break;






            }
        }

        // getPinJie writes the group's opening tags straight into PiaoJu and returns only the line
        // body, so the body and then the closing tag must be appended afterwards, in that order.
        String ss=getPinJie(mLB1,4,1,j);
        if(ss!=null && ss.length()!=0){
            PiaoJu+=ss+"</one_region>";
            j++;
        }


        if(mLB2!=null && mLB2.size()!=0){
            // Eight columns per row, plus two: 10 lines give 10/8+2 = 3 rows.
            int row=(mLB2.size())/8+2;
            String sss=getPinJie(mLB2,row,8,j);
            if(sss!=null && sss.length()!=0){
                PiaoJu+=sss+"</one_region>";
                j++;
            }
            int aa=mLB2.size();

        }


        String ssss=getPinJie(mLB4,4,1,j);
        if(ssss!=null && ssss.length()!=0){
            PiaoJu+=ssss+"</one_region>";
            j++;
        }

        String sssss=getPinJie(mLB5,1,3,j);
        if(sssss!=null && sssss.trim().length()!=0){
            // The last group also closes the root element; without it, only the root is closed.
            PiaoJu+=sssss+"</one_region></pa_apprecog_results>";
        }else{
            PiaoJu+="</pa_apprecog_results>";
        }






        return PiaoJu;
    }

    /**
     * Returns "" and leaves PiaoJu untouched for a null or empty list. Otherwise each line i gets
     * sn_inner{i}, s{i} and p{i} tags, numbered from 0 within the group; p is x,y,width,height.
     */
    private String getPinJie(ArrayList<LinesBean> list,int row,int col,int j){

        String s="";
        if(list==null || list.size()==0){return s;}
        PiaoJu+="<one_region><sn>"+j+"</sn><m>1</m>"+
                "<ocr_rst>LONG</ocr_rst>"
                +"<row>"+row+"</row>"
                +"<col>"+col+"</col>"
                +"<len>"+list.size()+"</len>";

        for(int i=0;i<list.size();i++){
            LinesBean lb=list.get(i);
            String p=lb.getX()+","+lb.getY()+","+lb.getWidth()+","+lb.getHeight();
            s+="<sn_inner"+i+">"+lb.getSn_Inner()+"</sn_inner"+i+">"
                    +"<s"+i+">"+escapeXml(lb.getContent())+"</s"+i+">"
                    +"<p"+i+">"+p+"</p"+i+">";
        }
        return s;
    }

    /**
     * String.valueOf turns null into "null". The ampersand is replaced first so that the entities
     * added next are not escaped twice; quotes are left as they are, which is enough for element
     * text.
     */
    private static String escapeXml(Object o){
        String s=String.valueOf(o);
        return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
    }
}
