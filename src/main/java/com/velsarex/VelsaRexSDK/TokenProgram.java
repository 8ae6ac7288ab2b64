package com.velsarex.VelsaRexSDK;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TokenProgram {
  /**
   * Control token values and the token list used to build and run a TPLang
   * program
   */

  static final String        TOKEN_MATCH     = new String(new char[]{'\001'});
  static final String        SEPARATOR_TOKEN = new String(new char[]{'\002'});
  static final String        TOKEN_URL       = new String(new char[]{'\003'});
  static final String        SPLIT_TOKEN     = new String(new char[]{'\004'});
  static final String        TOKEN_AND       = new String(new char[]{'\005'});
  static final String        TOKEN_OR        = new String(new char[]{'\006'});
  ArrayList<SparseArray<Object>> tokens          = null;

  /*-------------------------------------------------------------------------*/
  /**
   * Turn a List of tokens into a TPLang program
   * 
   * @param listOfTokens
   *          a list of tokens, each holding a value at key 0 and a type at key 1
   */
  /*-------------------------------------------------------------------------*/
  TokenProgram (List<SparseArray<Object>> listOfTokens) throws IllegalArgumentException {
    if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "TPlang created");

    /* Convert our token list into expressable tokens */
    ArrayList<SparseArray<Object>> dpTokens = new ArrayList<SparseArray<Object>>(listOfTokens.size());

    for (SparseArray<Object> tok : listOfTokens) {
      /* Check the grammar is in the expected format */
      if (tok.size() < 2) throw new IllegalArgumentException("Unknown Token format");
      // A value that is not a String makes this cast throw ClassCastException rather than
      // IllegalArgumentException.
      final String value = (String) tok.get(0);
      final Number type = (Number) tok.get(1);
      if (null == type) throw new IllegalArgumentException("No Token type");
      if (null == value) throw new IllegalArgumentException("No value");
      switch (type.intValue()) {
      // Only the match, url, and, and or control values are accepted; the separator and split
      // values are rejected here.
      case 22:
        /* Control token */
        if ( (value.equals(TOKEN_MATCH) == false)
        && (value.equals(TOKEN_URL) == false)
        && (value.equals(TOKEN_AND) == false)
        && (value.equals(TOKEN_OR) == false)) throw new IllegalArgumentException("Unknown Control Token");
        SparseArray<Object> newToken = new SparseArray<Object>();
        // Each stored token is a one-entry array keyed by its type, which is how toString and
        // evaluate recover the type with keyAt(0).
        newToken.put(22, value);
        dpTokens.add(newToken);
        break;
      case 33:
        /* Regex token */
        if (value.length() > 0) {
          newToken = new SparseArray<Object>();
          newToken.put(33, value);
          dpTokens.add(newToken);
        } else {
          throw new IllegalArgumentException("Empty regex");
        }
        break;
      default:
        throw new IllegalArgumentException("Unknown token type");
      }
    }

    /* Finally, put the expressable tokens in place */
    tokens = dpTokens;
  }

  /*-------------------------------------------------------------------------*/
  @Override
  public String toString () {
    StringBuffer sb = new StringBuffer();
    sb.append("--- Token list ---\n");
    for (SparseArray<Object> tok : tokens) {
      int type = tok.keyAt(0);
      switch (type) {
      case 22 /* control token */:
        Object tokVal = tok.get(22);
        if (tokVal.equals(TOKEN_MATCH)) tokVal = "match";
        else {
          if (tokVal.equals(TOKEN_URL)) tokVal = "url";
          else {
            if (tokVal.equals(TOKEN_AND)) tokVal = "and";
            else {
              if (tokVal.equals(TOKEN_OR)) tokVal = "or";
            }
          }
        }
        sb.append(" Control: ");
        sb.append(tokVal);
        sb.append("\n");
        break;
      case 33 /* regex token */:
        sb.append(" DATA: ");
        sb.append(tok.get(33));
        sb.append("\n");
        break;
      default:
        sb.append("UNKNOWN TOKEN!!!\n");
        break;
      }
    }
    return sb.toString();
  }

  /*-------------------------------------------------------------------------*/
  /**
   * Run a bit of TokenProgramming Language TPLang
   * 
   * @param url
   *          the URL on which to run the program
   * @return true for a match, false for no match
   */
  /*-------------------------------------------------------------------------*/
  boolean evaluate (String url) throws IllegalArgumentException {
    if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "TPLang run on URL: '" + url + "'");

    /* Evaluation stack */
    Stack<Object> stack = new Stack<Object>();

    /* Operate on a clone so the program can be reused */
    List<SparseArray<Object>> prog = new ArrayList<SparseArray<Object>>(tokens);
    /* Run the program! */
    while (prog.isEmpty() == false) {
      /* Get the next token */
      SparseArray<Object> tok = prog.remove(0);
      /* Evaluate the token */
      int type;
      try {
        type = Integer.valueOf(tok.keyAt(0));
      } catch (Exception e1) {
        throw new IllegalArgumentException("Token not Number " + e1.toString());
      }
      switch (type) {
      case 22 /* TPL_TOKEN_TYPE_CTL */:
        /* Control Words */
        Object ctlWord = tok.get(22);
        if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Got TPL_TOKEN_TYPE_CTL");
        if (ctlWord.equals(TOKEN_URL)) {
          if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Got TPL_TOK_CTL_URL, will push: '" + url + "'");
          /* Put the url on the stack */
          stack.push(url);
        } else {
          if (ctlWord.equals(TOKEN_MATCH)) {
            if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Got TPL_TOK_CTL_MATCH");
            /* The top of the stack is the RE, then the url */
            String re = (String) stack.pop();
            String sub_url = (String) stack.pop();
            if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "MATCHing '" + sub_url + "' REGEX: '" + re + "'");
            /* Match the url against the RE */
            Pattern pattern = Pattern.compile(re);
            Matcher matcher = pattern.matcher(sub_url);
            // find() accepts a match anywhere in the url, not only across the whole string.
            Long res = matcher.find() ? 1L : 0L;
            if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "MATCHED: " + res.toString());
            /* Push the result back onto the stack */
            stack.push(res);
          } else if (ctlWord.equals(TOKEN_AND) || ctlWord.equals(TOKEN_OR)) {
            boolean isAnd = ctlWord.equals(TOKEN_AND);
            if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", (isAnd) ? "Got AND" : "Got OR");
            /* The top of the stack should be two numbers */
            Number br = (Number) stack.pop();
            Number bl = (Number) stack.pop();
            boolean left = bl.intValue() > 0;
            boolean right = br.intValue() > 0;
            Long res = 0L;
            if (isAnd) {
              res = left && right ? 1L : 0L;
            } else {
              res = left | right ? 1L : 0L;
            }
            stack.push(res);
          }
        }
        break;
      case 33 /* TPL_TOKEN_TYPE_DATA */:
        /* Data is a string RE, push onto the stack */
        Object re = tok.get(33);
        if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Got TPL_TOKEN_TYPE_DATA: '" + re + "'");
        stack.push(re);
        break;
      default:
        // Tokens built by the constructor carry only type 22 or 33, so this branch is not reached
        // for them.
        if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Internal error, unknown tag!");
        break;
      }
    }
    if (prog.isEmpty() && Log2.LOG13.isEnabled()) Log2.LOG13.d("TPLang", "Finished");
    /* Return the top of the stack at the end of the program */
    if (stack.size() != 1) throw new IllegalArgumentException("some leftover tokens");
    Object obj = stack.pop();
    if (obj instanceof Number == false) throw new IllegalArgumentException("last token not Number");
    Number num = (Number) obj;
    return (num.intValue() > 0) ? true : false;
  }

}
