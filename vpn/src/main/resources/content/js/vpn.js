/* Turns the enabled cell of each row of the networks table into a switch that brings the network up or down. */
document.addEventListener('DOMContentLoaded', function() {
	document.querySelectorAll('#table-networks tbody tr').forEach(function(row) {
		var cell = row.querySelector('td.col-enabled');
		var name = row.querySelector('td.col-name').textContent;
		var input = document.createElement('input');
		input.type = 'checkbox';
		input.className = 'vpn-switch';
		input.checked = cell.textContent === 'true';
		cell.textContent = '';
		cell.appendChild(input);
		input.addEventListener('change', function() {
			input.disabled = true;
			fetch('/app/api/vpn/' + encodeURIComponent(name) + (input.checked ? '/up' : '/down'), { method: 'POST' })
				.then(function() { window.location.reload(); });
		});
	});
});
