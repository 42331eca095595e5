/*
 * Lists, for each checked film, whether it is on a watchlist. The list starts empty rather than
 * null, though setFilms can replace it with any list, null included.
 */
package com.zalsanex.api.services.om;

import java.util.ArrayList;
import java.util.List;

public class WatchlistCheckResponse
{
	private List<WatchlistFilm> films = new ArrayList<WatchlistCheckResponse.WatchlistFilm>();

	public List<WatchlistFilm> getFilms()
	{
		return films;
	}

	public void setFilms(List<WatchlistFilm> films)
	{
		this.films = films;
	}
	
	/**
	 * Pairs a film identifier string with its watchlist flag, which defaults to false.
	 */
	public static class WatchlistFilm
	{
		private String film;
		private boolean watchlist;
		public String getFilm()
		{
			return film;
		}
		public void setFilm(String film)
		{
			this.film = film;
		}
		public boolean isWatchlist()
		{
			return watchlist;
		}
		public void setWatchlist(boolean watchlist)
		{
			this.watchlist = watchlist;
		}
	}
}
