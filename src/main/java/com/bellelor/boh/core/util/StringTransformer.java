/*
 * Mutable, chainable string editor: every operation edits one StringBuilder in place and returns
 * this, and toString yields the current text. A saved snapshot starts as the constructor's text;
 * reset restores the builder from it and store replaces it with the current text.
 */
package com.bellelor.boh.core.util;

public final class StringTransformer {

	
	/**
	 * Snapshot used by reset; null when constructed from null, in which case reset just empties
	 * the builder.
	 */
	private String source;
	
	private StringBuilder builder = new StringBuilder();
	
	public StringTransformer(CharSequence source){
		if(source!=null){
			builder.append(source);
			this.source = this.builder.toString();
		}
	}
	
	/**
	 * limit caps the number of replacements: a negative value means no cap and zero changes
	 * nothing. A null replacement deletes each match.
	 */
	public StringTransformer replace(String target ,String replacement, int limit){
		
		// An empty target would match at the same offset forever, so it is rejected here along
		// with replacements that would change nothing.
		if(builder.length()==0
		   ||target==null||target.isEmpty()||target.equals(replacement)){
			return this;
		}
		
		int targetLen = target.length();
		
		int replacementLen = 0;
		
		if(replacement!=null){
			replacementLen = replacement.length();  
		}

		int offset = 0;// offset from the start of string
		
		while ((limit > 0)||(limit < 0)){
			
			offset = this.builder.indexOf(target , offset );
			
			if( offset == -1 ){ // no more matches
				break;
			}
			
			limit --;
			
			// Delete then insert at the same offset; the offset then moves past the replacement so
			// its text is never rescanned, e.g. replacing "a" with "aa" in "aa" gives "aaaa".
			this.builder.delete(offset, offset + targetLen );
			
			if( replacementLen > 0 ) {
				this.builder.insert(offset, replacement);
			}
			//Time to move on, not forget the our insertion
			offset = offset + replacementLen;
		}
		
		return this;
		
	}
	
	public StringTransformer replace(String target,String replacement){
		return replace(target,replacement,-1);
	}
	
	public StringTransformer replaceFirst(String target,String replacement){
		return replace(target,replacement,1);
	}
	
	public StringTransformer remove(String target){
		return replace(target,null);
	}
	
	public StringTransformer removeFirst(String target){
		return replaceFirst(target,null);
	}
	
	/**
	 * For "a=b=c" and "=": removeFrom gives "a", removeAfter "a=", removeTo "b=c" and removeUntil
	 * "=b=c"; each acts only on the first match and leaves the text alone when there is none.
	 */
	public StringTransformer removeFrom(String target){
		
		if(target==null||target.isEmpty()){
			return this;
		}
		
		int begin = this.builder.indexOf(target);
		
		if(begin>=0){
			this.builder.delete(begin, this.builder.length());
		}
		
		return this;
	}
	
	public StringTransformer removeAfter(String target){
		
		if(target==null||target.isEmpty()){
			return this;
		}
		
		int begin = this.builder.indexOf(target);
		
		if(begin>=0){
			begin += target.length();
			this.builder.delete(begin, this.builder.length());
		}
		
		return this;
		
	}
	
	public StringTransformer removeTo(String target){
		
		if(target==null||target.isEmpty()){
			return this;
		}
		
		int end = this.builder.indexOf(target);
		
		if(end>=0){
			end += target.length();
			this.builder.delete(0,end);
		}
		
		return this;
		
	}
	
	public StringTransformer removeUntil(String target){
		
		if(target==null||target.isEmpty()){
			return this;
		}
		
		int end = this.builder.indexOf(target);
		
		if(end>=0){
			this.builder.delete(0, end);
		}
		
		return this;
		
	}
	
	public StringTransformer addPrefix(String prefix){
		if(StringUtil.isNotEmpty(prefix)){
			this.builder.insert(0, prefix);
		}
		return this;
	}
	
	public StringTransformer addPrefix(char prefix){
		this.builder.insert(0, prefix);
		return this;
	}
	
	public StringTransformer addSuffix(String suffix){
		if(StringUtil.isNotEmpty(suffix)){
			this.builder.append(suffix);
		}
		return this;
	}
	
	public StringTransformer addSuffix(char suffix){
		this.builder.append(suffix);
		return this;
	}
	
	public StringTransformer warp(String warpStr){
		if(StringUtil.isNotEmpty(warpStr)){
			addPrefix(warpStr).addSuffix(warpStr);
		}
		return this;
	}
	
	public StringTransformer reverse(){
		this.builder.reverse();
		return this;
	}
	
	public StringTransformer trim(){
		//ascii 中的空白符 和 全角空格
		int i;
		// Strips leading and trailing chars with code up to 32 (space and ASCII control
		// characters) and code 12288, the full-width space; i-- keeps the index on the character
		// that shifted into the deleted slot.
		for(i=0 ; i < builder.length(); i ++){
			char c = builder.charAt(i);
			if(c <= 32 || c == 12288){
				builder.deleteCharAt(i--);
			}else{
				break;
			}
		}
		for(i=builder.length()-1 ; i >= 0;i--){
			char c = builder.charAt(i);
			if(c <= 32 || c == 12288){
				builder.deleteCharAt(i);
			}else{
				break;
			}
		}
		return this;
	}
	
	public StringTransformer reset(){
		this.builder.delete(0, this.builder.length());
		if(source!=null){
			this.builder.append(source);
		}
		return this;
	}
	
	public StringTransformer store(){
		source = builder.toString();
		return this;
	}
	public String toString(){
		return builder.toString();
	}
	
	
	
}
